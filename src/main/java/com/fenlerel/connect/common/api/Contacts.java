/*
 * Declares the contact commands served under the "contacts" path on the connect server's "/api"
 * resource. Each interface method is one command, and its parameters are bound by their @Param
 * names. The three search variants take the same prefix, group flag and ListOptions and return
 * paged ContactSearchResult lists. sync and syncWithId both take a list of ContactSyncAction
 * items, and the job ID from syncWithId is what getProgress expects. Commands that only read are
 * marked @Transactionless.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.AccountProfile;
import com.fenlerel.connect.common.beans.ContactSearchResult;
import com.fenlerel.connect.common.beans.ContactSyncAction;
import com.fenlerel.connect.common.beans.PaginatedResults;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Result;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Transactionless;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Path("contacts")
@Server(resource = "/api", value = Server.Type.connect)
public interface Contacts {

	/**
	 * Carries the state of a sync job: finished stays null until the job ends, and error is set
	 * only when it fails.
	 */
	@Example("50")
	public class SyncProgress {

		private String error;
		private Date finished;

		public SyncProgress() {
		}

		public SyncProgress(Date finished) {
			this.finished = finished;
		}

		/**
		 * A failed job also counts as finished, so this constructor stamps finished with the
		 * current time along with the error.
		 */
		public SyncProgress(String error) {
			this.error = error;
			this.finished = new Date();
		}

		public String getError() {
			return error;
		}

		public Date getFinished() {
			return finished;
		}

		/**
		 * Returns this so the call can be chained, e.g. new SyncProgress(date).setError(msg).
		 * setFinished returns nothing.
		 */
		public SyncProgress setError(String error) {
			this.error = error;
			return this;
		}

		public void setFinished(Date finished) {
			this.finished = finished;
		}

	}

	class ExampleBuilder implements Example.Builder {

		@Override
		public Object build() {
			return new PaginatedResults<AccountProfile>(
					UUID.randomUUID().toString(), Arrays.asList(new AccountProfile(""),
							new AccountProfile("")));
		}

	}

	@Transactionless
	@Command("search")
	PaginatedResults<ContactSearchResult> search(
			@Param("preffix") String preffix,
			@Param("include-groups") Boolean includeGroups,
			@Param("options") ListOptions options);

	@Transactionless
	@Command("search-with-natives")
	PaginatedResults<ContactSearchResult> searchWithNatives(
			@Param("preffix") String preffix,
			@Param("include-groups") Boolean includeGroups,
			@Param("options") ListOptions options);

	@Transactionless
	@Command("search-with-natives-quick")
	PaginatedResults<ContactSearchResult> searchWithNativesQuick(
			@Param("preffix") String preffix,
			@Param("include-groups") Boolean includeGroups,
			@Param("options") ListOptions options);

	/**
	 * Takes the same action items as sync but returns a job ID, which can then be passed to
	 * getProgress.
	 */
	@Command("sync-with-id")
	@Result("The newly created job ID.")
	@Description("Same as sync but returns job ID")
	@Example("2")
	Long syncWithId(
			@Param("contacts")
			@Description("List of action items, with contacts to be removed "
			+ "and contacts to be added.")
			@Example("test1,test2")
			List<ContactSyncAction> action_items);

	/**
	 * Returns Void and gives no job ID, so its progress cannot be queried through getProgress.
	 */
	@Command("sync")
	Void sync(
			@Param("contacts") 
			List<ContactSyncAction> action_items);

	@Command("get-progress")
	@Result("A number indicating the percentage of work completed and "
			+ "the finish time of the task (if the task is completed)")
	@Description("Returns the progress and completion date. for sync contacts operation.")
	@Example("50")
	SyncProgress getProgress(
			@Param("id") 
			@Description("Sync Operation Job ID")
			@Example("3") 
			Long id);

	/**
	 * Returns only contacts updated after since, one page at a time as set by listOptions.
	 */
	@Command("load-updated-contacts")
	@Transactionless
	@Example(builder = ExampleBuilder.class)
	@Description("Load all contacts updated since the provided date parameter")
	PaginatedResults<AccountProfile> loadUpdatedContacts(
			@Param("since") 
			@Description("The date of the latest known update")
			Date since,
			@Example("test")
			@Description("You can specify from which result to start and  " 
			+ "how many results to have")
			@Param("options") ListOptions listOptions);
	
	@Command("load-contact-profile")
	@Transactionless
	AccountProfile loadContactProfile(
			@Param("id") String id);

	/**
	 * Takes no parameters and returns a single count.
	 */
	@Command("total-accounts")
	@Transactionless
	Integer getTotalAccountsInDatastore();

	@Command("load-business-contacts")
	@Transactionless
	PaginatedResults<AccountProfile> loadBusinessContacts(
			@Param("options") ListOptions options);

	@Command("load-resolved-contacts")
	@Transactionless
	PaginatedResults<AccountProfile> loadResolvedContacts(
			@Param("options") ListOptions options);
}
