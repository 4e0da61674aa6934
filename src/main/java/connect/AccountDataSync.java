package connect;

import app.connect.user.ConnectUser;
import app.connect.user.ConnectUserManager;

import android.content.Intent;
import android.widget.Toast;

import api.client.ApiResponse;
import api.client.RemoteCall;
import api.client.ResponseCallback;

import com.fenlerel.android.BaseApplication;
import com.fenlerel.android.DebugLog;
import com.fenlerel.connect.client.utils.ConnectLog;
import com.fenlerel.connect.common.api.Storage;
import com.fenlerel.connect.common.beans.AccountData;

import display.AppInfo;
import broadcast.LocalBroadcaster;
import res.StringIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import account.login.PrefsStore;

/**
 * Keeps locally stored account data in sync with the data stored on the server.
 */

public abstract class AccountDataSync extends PrefsStore.SharedPrefsStore {

	/**
	 * Static, so one flag is shared by every instance, primary and secondary alike.
	 */
	private static boolean syncInProgress = false;

	private ConnectUser account;

	private ConnectUserManager callback;

	public AccountDataSync(ConnectUserManager callback) {
		// Takes the user and account id from the manager, so callback must be non-null.
		this(callback, callback.getCurrentUser(), callback.getAccountId());
	}

	public AccountDataSync(ConnectUserManager callback, ConnectUser account, String accountId2) {
		super(accountId2);
		this.callback = callback;
		this.account = account;
	}

	/**
	 * Builds one entry per stored key; get(key) must return a value for every key that getKeys
	 * reports.
	 */
	private List<AccountData> getClientAccounts() {
		Set<String> keys = getKeys();
		List<AccountData> accounts = new ArrayList<>();
		for (String key : keys) {
			PrefsStore.StoredValue storedValue = get(key);
			AccountData accountData = new AccountData(key, storedValue.getValue(), storedValue.getUpdated());
			accounts.add(accountData);
		}
		return accounts;
	}

	/**
	 * Sends locally changed data to server
	 */
	private void sendActions(List<Storage.Action> actions) {
		// Without a signed-in account the actions are dropped, not queued for later.
		if (getAccount() == null) {
			return;
		}
		ConnectLog.log("will send actions to server", actions);
		pushActions(actions).executeAsync(new ResponseCallback<Long>() {
			@Override
			public void onResponse(ApiResponse<Long> data) {
				ConnectLog.log("batch update result: ", data.isSuccess());
				// Only a successful reply with a timestamp stamps the pushed keys; otherwise local
				// entries keep their own timestamps.
				if (data.isSuccess() && data.getValue() != null) {
					ConnectLog.log("updateTimestamps", data.getValue());
					applyActions(actions, data.getValue());
				}
			}

			@Override
			public boolean isCancelled() {
				return true;
			}
		});
	}

	/**
	 * Checks for differences between local and remote data sources.
	 * This method will also apply differences to local source.
	 * <p>
	 * All changes to be reflected on remote server will be
	 * scheduled automatically.
	 * <p>
	 * Returns set of changed values keys. Empty set if no values changed,
	 * never {@code null}.
	 */
	private Set<String> mergeAccounts(List<AccountData> serverAccounts) {
		List<AccountData> clientAccounts = getClientAccounts();

		Map<String, AccountData> serverAccountsMap = AccountData.convertToMap(serverAccounts);
		Map<String, AccountData> clientAccountsMap = AccountData.convertToMap(clientAccounts);

		ConnectLog.log("items found on server:", serverAccountsMap.keySet());
		ConnectLog.log("items found on client:", clientAccountsMap.keySet());

		// Union of both key sets, so entries present on only one side are also handled.
		Set<String> set = new HashSet<>();
		set.addAll(serverAccountsMap.keySet());
		set.addAll(clientAccountsMap.keySet());

		// collects the server values to be applied locally;
		// actions holds the changes to be sent to the server
		AccountEditor clientEditor = new AccountEditor(false);
		// Editor with upload off: server values written here are never pushed back by its apply().
		List<Storage.Action> actions = new ArrayList<>();

		// keys of items which have changed values, not only timestamps
		Set<String> touchedKeys = new HashSet<>();

		for (String key : set) {
			AccountData serverData = serverAccountsMap.get(key);
			AccountData clientData = clientAccountsMap.get(key);

			String serverValue = serverData == null ? null : serverData.getValue();
			String clientValue = clientData == null ? null : clientData.getValue();

			if (clientData == null && serverData == null) {
				continue;//we should never get here
			}

			// Equal timestamps clear both flags, so nothing moves. For example, server 200 and
			// client 100 sets only updateOnClient; 100 and 100 sets neither.
			boolean updateOnServer = true;
			boolean updateOnClient = true;

			if (serverData != null &&
					(clientData == null
							|| serverData.getUpdated().getTime() >= clientData.getUpdated().getTime())) {
				//server data is at least as new as client data, or only server data exists
				updateOnServer = false;
			}

			if (clientData != null &&
					(serverData == null
							|| clientData.getUpdated().getTime() >= serverData.getUpdated().getTime())) {
				//client data is at least as new as server data, or only client data exists
				updateOnClient = false;
			}

			ConnectLog.log("sync", key, "updateOnServer", updateOnServer, "updateOnClient", updateOnClient);

			//log which values are dropped and which are kept

			if (updateOnClient && !AppInfo.areEqual(serverValue, clientValue)) {
				DebugLog.log("-CD", "sync-drop-usr", key, clientValue);
				DebugLog.log("-CD", "sync-keep-srv ", key, serverValue);
			}
			if (updateOnServer) {
				DebugLog.log("-CD", "sync-srv-drop", key, serverValue);
				DebugLog.log("-CD", "sync-keep-usr", key, clientValue);
			}


			// updateOnServer implies clientData is non-null and updateOnClient implies serverData
			// is non-null, because the both-null case was skipped. Only set actions are built, so
			// a key missing on one side is copied, never removed.
			if (updateOnServer) {
				actions.add(new Storage.Action(clientData.getKey(),
						clientData.getValue(), Storage.ActionType.set));
			}
			if (updateOnClient) {
				clientEditor.putEntry(serverData.getKey(), serverData.getValue(),
						serverData.getUpdated().getTime());
				// Timestamp-only updates are written but left out of the returned set.
				if (!AppInfo.areEqual(serverValue, clientValue)) {
					touchedKeys.add(key);
				} else {
					DebugLog.log("-CD", "sync-ts", key, serverValue);
				}
			}
		}
		// The server's reply is handled in sendActions' callback, independent of the local apply
		// below.
		if (!actions.isEmpty()) {
			// send collected local changes
			sendActions(actions);
		}
		clientEditor.apply(); // applies the collected changes

		ConnectLog.log("changed values are", touchedKeys);
		return touchedKeys;
	}

	/**
	 * Applies remote data items to local data storage
	 */
	private void applyServerData(List<AccountData> serverAccounts) {
		Set<String> differences = mergeAccounts(serverAccounts);
		ConnectLog.log("values changed after sync", differences);
		// Listeners are called only when at least one value actually changed.
		if (!differences.isEmpty()) {
			callback.onDataChanged(differences);
		}
	}

	/**
	 * Stamps each pushed key with the server's timestamp; keys no longer stored locally are
	 * skipped.
	 */
	private void applyActions(List<Storage.Action> actions, long newTimestamp) {
		AccountEditor editor = new AccountEditor(false);
		for (Storage.Action action : actions) {
			editor.putServerValue(action.getKey(), action.getData(), newTimestamp);
		}
		editor.apply();
	}

	protected abstract RemoteCall<List<AccountData>> fetchRemoteAccounts();

	protected abstract RemoteCall<Long> pushActions(List<Storage.Action> actions);

	public ConnectUser getAccount() {
		return account;
	}

	/**
	 * Editors handed out publicly upload their recorded changes on apply when sync is enabled.
	 */
	@Override
	public final PrefsStore.StoreEditor edit2() {
		return new AccountEditor(true);
	}


	public void setSyncing(boolean b) {
		syncInProgress = b;
	}

	/**
	 * Applies the values received from the server and, if requested,
	 * reports the completed login sync.
	 */
	public final void handleServerValues(List<AccountData> values, boolean doLogin, String newId2) {
		// Null values skip the merge, but login completion is still reported.
		if (values == null) {
			ConnectLog.log("server values are null");
		} else {
			ConnectLog.log("server values are ", values.size());
			applyServerData(values);
		}
		if (doLogin) {
			callback.onLoginSyncComplete(newId2);
		}
	}


	/**
	 * Fetches the account data from the server and merges it with the local data.
	 * <ul>
	 * <li>shows an error if failed and {@code showErrors} is {@code true}</li>
	 * <li>does nothing if not signed</li>
	 * </ul>
	 * Data changed will be applied to cache and notified
	 * as usual.
	 */
	public final void syncNow(final boolean showErrors, final boolean doLogin, final String newId2) {
		ConnectLog.log("connect data sync ...");
		// With no account there is no fetch, no completion broadcast and no login callback.
		if (getAccount() == null) {
			ConnectLog.log("no user found - will not sync data");
			return;
		}

		ConnectLog.log("start remote sync call");
		setSyncing(true);
		// This local shadows the field, hence AccountDataSync.this.callback below.
		ResponseCallback<List<AccountData>> callback = new ResponseCallback<List<AccountData>>() {
			@Override
			public void onResponse(ApiResponse<List<AccountData>> data) {
				setSyncing(false);

				ConnectLog.log("remote call finished", data.isSuccess());
				// On failure the completion broadcast is still sent, but handleServerValues is
				// skipped, so onLoginSyncComplete is not called.
				if (!data.isSuccess()) {
					ConnectLog.log("data fetch failed.");
					LocalBroadcaster.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("com.fenlerel.login.LOGIN_SYNC_COMPLETE"));

					if (showErrors) {
						Toast.makeText(BaseApplication.getInstance(),
								BaseApplication.getInstance().getString(StringIds.syncErrorMessage),
								Toast.LENGTH_SHORT).show();
					}

					return;

				} else {
					List<AccountData> values = data.getValue();
					handleServerValues(values, doLogin, newId2);

					// The last-sync time is saved per account id, and only when the server
					// returned a list.
					if (values != null) {
						prefs.PrefsStore.saveLong("lastSyncPreference",
								"lastPreferenceKey" + AccountDataSync.this.callback.getAccountId(),
								System.currentTimeMillis());
					} else if (showErrors) {
						Toast.makeText(BaseApplication.getInstance(),
								BaseApplication.getInstance().getString(StringIds.syncErrorMessage),
								Toast.LENGTH_SHORT).show();
					}

					LocalBroadcaster.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("com.fenlerel.login.LOGIN_SYNC_COMPLETE"));
				}
			}

			@Override
			public boolean isCancelled() {
				return true;
			}
		};
		fetchRemoteAccounts().executeAsync(callback);

	}

	private class AccountEditor extends Editor {

		private List<Storage.Action> pendingActions;
		private boolean upload;
		private boolean changed;

		public AccountEditor(boolean upload) {
			pendingActions = new ArrayList<>();
			this.upload = upload;
		}

		@Override
		public PrefsStore.StoreEditor putEntry(String k, String v, long timestamp) {
			return putIfChanged(k, v, timestamp, true);
		}

		@Override
		public void apply() {
			super.apply();
			// Sends only when a change was recorded, upload is on and sync is enabled.
			if (changed && upload &&
					callback.isSyncEnabled()) {
				sendActions(pendingActions);
			}
		}

		@Override
		public PrefsStore.StoreEditor removeKey(String k) {
			// A removal is always queued, even for a key that is not stored.
			pendingActions.add(new Storage.Action(k, null, Storage.ActionType.remove));
			changed = true;
			return super.removeKey(k);
		}

		/**
		 * Put value if it is changed. Record will not be added to
		 * list of pending changes if {@code updateUploadList} is {@code false}.
		 */
		public PrefsStore.StoreEditor putIfChanged(String k, String v, long timestamp,
										boolean updateUploadList) {
			StoredEntry oldValue = AccountDataSync.this.get(k);
			String prevValue = oldValue == null ? null : oldValue.getValue();
			// Absent before and absent now: nothing is written.
			if (prevValue == null && v == null) {
				// nothing to do
				return this;
			}
			// For the same value only the timestamp can change; this is never queued for upload.
			if (prevValue != null && prevValue.equals(v)) {
				// same value, only the timestamp may change
				if (oldValue.getUpdated().getTime() == timestamp) {
					// old = new, do nothing
					return this;
				} else {
					return super.putEntry(k, v, timestamp);
				}
			}
			// A changed value is queued for upload only when updateUploadList is true.
			if (updateUploadList) {
				pendingActions.add(new Storage.Action(k, v, Storage.ActionType.set));
				changed = true;
			}
			return super.putEntry(k, v, timestamp);
		}

		/**
		 * Applies value got from server
		 */
		public PrefsStore.StoreEditor putServerValue(String key, String newValue, long timestamp) {
			StoredEntry oldData = AccountDataSync.this.get(key);
			// A key removed locally since the push is not re-created.
			if (oldData == null) {
				return this;
			}
			String oldValue = oldData.getValue();
			if (oldValue == null) {
				if (newValue == null) {
					// values are equal
					return putEntry(key, null, timestamp);
				}
			} else if (oldValue.equals(newValue)) {
				// values are equal
				return putEntry(key, newValue, timestamp);
			} // else values are not equal
			DebugLog.log("-CD", "TS-DENY-SRV", key, newValue);
			DebugLog.log("-CD", "TS-KEEP-USR", key, oldValue);
			// Values differ, so the local value is kept and stamped newer than the server's. For
			// example, local 100 and server 150 gives 151, and local 200 and server 150 keeps 200.
			// The next merge then sees the client as newer and pushes it.
			return putIfChanged(key, oldValue, Math.max(oldData.getUpdated().getTime(), timestamp + 1), false);
		}
	}

	public static class PrimaryAccountSync extends AccountDataSync {
		public PrimaryAccountSync(ConnectUserManager callback, ConnectUser account, String accountId2) {
			super(callback, account, accountId2);
		}

		@Override
		protected RemoteCall<List<AccountData>> fetchRemoteAccounts() {
			// getAccount() is non-null here because syncNow and sendActions return early without
			// an account.
			return getAccount().batch().batchLoadCommon(null);
		}

		@Override
		protected RemoteCall<Long> pushActions(List<Storage.Action> actions) {
			return getAccount().batch().batchUpdateCommon(actions);
		}
	}

	public static class SecondaryAccountSync extends AccountDataSync {

		public SecondaryAccountSync(ConnectUserManager callback) {
			super(callback);
		}

		public SecondaryAccountSync(ConnectUserManager callback, ConnectUser account, String accountId2) {
			super(callback, account, accountId2);
		}

		@Override
		protected RemoteCall<List<AccountData>> fetchRemoteAccounts() {
			return getAccount().batch().batchLoad(null);
		}

		@Override
		protected RemoteCall<Long> pushActions(List<Storage.Action> actions) {
			return getAccount().batch().batchUpdate(actions);
		}
	}
}
