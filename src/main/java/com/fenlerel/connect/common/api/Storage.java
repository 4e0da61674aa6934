/*
 * Declares the per-account storage operations under the "storage" path of the connect server's
 * "/api" resource, together with the value types they exchange. One family works on keyed string
 * items: store, load, remove, and batch variants driven by an ActionsBatch of set and remove
 * Actions. The other works on blobs: writes and deletes are conditional on a last-known timestamp,
 * and listings page through a cursor returned in BinPagedResult. Every method requires user
 * Authorisation. The nested types are mutable beans with no-arg constructors and setters, and
 * ActionsBatch is built through its BatchBuilder.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.AccountData;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Blockable;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.ResultBuilder;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Path("storage")
@Server(value = Server.Type.connect, resource = "/api")
public interface Storage {


    /**
     * Both the id and the value are plain strings, so any structured data must be encoded to text
     * by the caller.
     */
    @Description("Store data item. Specify id and data value.")
    @Authorisation(Authorisation.Type.user)
    @Command("store")
    Void store(
            @Description("The id of the data item")
            @Param("id")
            @Example("remote-accounts")
            String id,
            @Description("The string value of the data item")
            @Param("data")
            @Example("1234567890abcdefghi")
            String data);

    @Description("Load data with the specified id")
    @Authorisation(Authorisation.Type.user)
    @Command("load")
    @Example("example")
    AccountData load(
            @Description("The id of the data item")
            @Param("id")
            @Example("remote-accounts")
            String id);

    @Description("Remove data item for account with specific id")
    @Authorisation(Authorisation.Type.user)
    @Command("remove")
    Void remove(
            @Description("The id of the data item")
            @Param("id")
            @Example("remote-accounts")
            String id);

    /**
     * batchUpdate and batchUpdateCommon take the same ActionsBatch and both return Long. Only
     * batchUpdate carries a Tag and a Blockable builder, LongZero.
     */
    @Description("Update multiple items at once")
    @Authorisation(Authorisation.Type.user)
    @Command("batch-update")
    @Example("1234567890")
    @Tag("2")
    @Blockable(value= ResultBuilder.LongZero.class)
    Long batchUpdate(
            @Description("Actions batch to update on server")
            @Param("actions")
            @Example("example")
            ActionsBatch actions);

    @Description("Update multiple common items at once")
    @Authorisation(Authorisation.Type.user)
    @Command("batch-update-common")
    @Example("1234567890")
    Long batchUpdateCommon(
            @Description("Actions batch to update on server")
            @Param("actions")
            @Example("example")
            ActionsBatch actions);

    /**
     * Per its description, an empty keys list means load all items rather than none. The same rule
     * holds for batch-load-common.
     */
    @Description("Load multiple items at once. If no keys passed - return all data")
    @Authorisation(Authorisation.Type.user)
    @Command("batch-load")
    @Example({"data1", "data2"})
    @Tag("2")
    @Blockable(value = ResultBuilder.EmptyList.class)
    List<AccountData> batchLoad(
            @Description("Ids to load. If empty - return all data")
            @Param("keys")
            @Example({"key1", "key2"})
            List<String> keys);

    @Description("Load multiple common items at once. If no keys passed - return all data")
    @Authorisation(Authorisation.Type.user)
    @Command("batch-load-common")
    @Example({"key1", "key2"})
    List<AccountData> batchLoadCommon(
            @Description("Ids to load. If empty - return all data")
            @Param("keys")
            @Example({"key1", "key2"})
            List<String> keys);

    /**
     * This is an optimistic write: the caller passes the timestamp it last saw for this key, for
     * example T from a bin-get. If another write has changed the blob since then, the result code
     * is mismatchingTimestamp rather than success. The timestamp is a boxed Long, so it can be
     * sent as null, and the descriptions give both null and -1 for a new blob.
     */
    @Description({
            "Put named blob into the user account",
            "Blob is updated only if last-known-timestamp matches current timestamp",
            "If last-known-timestamp is null, the blob must not exist",
    })
    @Authorisation(Authorisation.Type.user)
    @Command("bin-put")
    @Example("example")
    @Tag("2")
    BinUpdateResult binPut(
            @Description("The key of the blob")
            @Param("key")
            @Example("key")
            String key,
            @Description("The blob itself encoded by the client application as text")
            @Param("value")
            @Example("value")
            String value,
            @Description({"The last known timestamp of the blob, or null if the blob is being created",
                    "For new bins the lastknowntimestamp MUST be -1"})
            @Param("last-known-timestamp")
            @Example("1476255765")
            Long lastKnownTimestamp);

    /**
     * Returns a single BinBlob even when nothing is stored under the key. Per the description, a
     * missing blob shows up as empty field values, not as an absent result.
     */
    @Description({
            "Retrieve named blob from the user account",
            "If the blob is not found, all field values in the result will be null",
    })
    @Authorisation(Authorisation.Type.user)
    @Command("bin-get")
    @Example("example")
    @Tag("2")
    BinBlob binGet(
            @Description("The key of the blob")
            @Param("key")
            @Example("key")
            String key);

    @Description({
            "Retrieve named blobs from the user account",
    })
    @Authorisation(Authorisation.Type.user)
    @Command("bin-get-keys")
    @Example("example")
    @Tag("2")
    List<BinBlob> binGetKeys(
            @Description("The keys of the blobs")
            @Param("keys")
            @Example("keys")
            List<String> keys);

    /**
     * Paging works like this: call first with cursor null. While the result holds a cursor, pass
     * it to the next bin-get-all call. For example, with limit 10 and 25 matching blobs, three
     * calls return 10, 10 and 5.
     */
    @Description({
            "Retrieve blobs with specified key prefix from the user account",
            "There is limit to number of returned results",
            "To retrieve the rest of the results, the cursor field need to be passed to another bin-get-all command",
    })
    @Authorisation(Authorisation.Type.user)
    @Command("bin-get-all")
    @Example("example")
    @Tag("2")
    BinPagedResult binGetAll(
            @Description("Prefix for the keys of the returned blobs")
            @Param("key-prefix")
            @Example("key")
            String key,
            @Description({
                    "Limit to the number of returned blobs",
                    "If there are more blobs, cursor field from the result can be used to continue the search",
            })
            @Param("limit")
            @Example("10")
            Integer limit,
            @Description("Cursor to continue the search, or null if starting a new search")
            @Param("cursor")
            @Example("CjgSMmoQbXMtY29ubmVjdC1sb2NhbHIeCxIPU3Vic2NyaXB0aW9uS2V5IglHSkRILUpSVFoMGAAgAA")
            String cursor);

    /**
     * Pages the same way as bin-get-all. Per the description, each returned BinBlob has a null
     * value, so only keys and timestamps are useful.
     */
    @Description({
            "Retrieve blob keys with specified key prefix from the user account",
            "There is limit to number of returned results",
            "To retrieve the rest of the results, the cursor field need to be passed to another bin-list command",
            "The value field in the result list is always null",
    })
    @Authorisation(Authorisation.Type.user)
    @Command("bin-list")
    @Example("example")
    @Tag("2")
    BinPagedResult binList(
            @Description("Prefix for the keys of the returned blob keys")
            @Param("key-prefix")
            @Example("key")
            String key,
            @Description({
                    "Limit to the number of returned blob keys",
                    "If there are more blob keys, cursor field from the result can be used to continue the search",
            })
            @Param("limit")
            @Example("10")
            Integer limit,
            @Description("Cursor to continue the search, or null if starting a new search")
            @Param("cursor")
            @Example("CjgSMmoQbXMtY29ubmVjdC1sb2NhbHIeCxIPU3Vic2NyaXB0aW9uS2V5IglHSkRILUpSVFoMGAAgAA")
            String cursor);


    /**
     * Uses the same timestamp check as bin-put. The timestamp is a boxed Long even though its
     * description says it cannot be null.
     */
    @Description({
            "Delete named blob from the user account",
            "Blob is deleted only if last-known-timestamp matches current timestamp",
    })
    @Authorisation(Authorisation.Type.user)
    @Command("bin-delete")
    @Example("example")
    @Tag("2")
    BinUpdateResult binDelete(
            @Description("The key of the blob")
            @Param("key")
            @Example("key")
            String key,
            @Description("The last known timestamp of the blob. Cannot be null")
            @Param("last-known-timestamp")
            @Example("1476255765")
            Long lastKnownTimestamp);



    /**
     * BatchBuilder creates set actions with data and remove actions with null data.
     */
    enum ActionType {
        set,
        remove
    }


    /**
     * resultCode stays null after the no-arg constructor until setResultCode is called.
     */
    @Example("example")
    class BinUpdateResult {
        public enum BinResultCode {
            success,
            mismatchingTimestamp
        }

        private BinResultCode resultCode;
        private long timestamp;

        public BinUpdateResult() {
        }

        public BinUpdateResult(BinResultCode status, long timestamp) {
            this.resultCode = status;
            this.timestamp = timestamp;
        }

        /**
         * The String argument is ignored. The result is always success, stamped with the current
         * wall-clock time in milliseconds from new Date().getTime().
         */
        public BinUpdateResult(String proxy) {
            this.resultCode = BinResultCode.success;
            this.timestamp = new Date().getTime();
        }

        public BinResultCode getResultCode() {
            return resultCode;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setResultCode(BinResultCode resultCode) {
            this.resultCode = resultCode;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

    }


    /**
     * Every class here annotated with Example also has a single-String constructor that fills in
     * sample values.
     */
    @Example("example")
    class BinBlob {
        private String key;
        private String value;
        /**
         * Being a primitive long, timestamp reads 0 rather than null when never set.
         */
        private long timestamp;

        public BinBlob() {
        }

        public BinBlob(String key, String value, long timestamp) {
            this.key = key;
            this.value = value;
            this.timestamp = timestamp;
        }

        /**
         * Uses the key as the value too and stamps the current time. For example, BinBlob("k")
         * gives key "k" and value "k".
         */
        public BinBlob(String key) {
            this.key = key;
            this.value = key;
            this.timestamp = new Date().getTime();
        }

        public String getKey() {
            return key;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


    @Example("example")
    class BinPagedResult {
        /**
         * blobs is null after the no-arg constructor. The String constructor below instead gives
         * an empty list and a null cursor.
         */
        private List<BinBlob> blobs;
        private String cursor;

        public BinPagedResult() {
        }

        public BinPagedResult(List<BinBlob> blobs, String cursor) {
            this.blobs = blobs;
            this.cursor = cursor;
        }

        public BinPagedResult(String proxy) {
            this.blobs = new ArrayList<>();
            this.cursor = null;
        }

        public List<BinBlob> getBlobs() {
            return blobs;
        }

        public String getCursor() {
            return cursor;
        }

        public void setBlobs(List<BinBlob> blobs) {
            this.blobs = blobs;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }
    }

    /**
     * One entry of an ActionsBatch: a key, optional data, and whether to set or remove it.
     */
    @Example("key")
    class Action {

        private String key;
        private String data;
        private ActionType type;

        public Action() {
        }

        public Action(String key, String data, ActionType type) {
            this.key = key;
            this.data = data;
            this.type = type;
        }

        /**
         * Leaves data and type null, so toString gives "null(k)" for key "k".
         */
        public Action(String key) {
            this.key = key;

        }

        public String getData() {
            return data;
        }

        public String getKey() {
            return key;
        }

        public ActionType getType() {
            return type;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setType(ActionType type) {
            this.type = type;
        }

        /**
         * Leaves data out of the text. For example, a set on key "a" prints "set(a)" whatever its
         * value.
         */
        @Override
        public String toString() {
            return type + "(" + key + ")";
        }
    }

    /**
     * The no-arg constructor starts actions as an empty ArrayList. BatchBuilder depends on this,
     * because it adds through getActions() without a null check.
     */
    @Example("")
    class ActionsBatch {
        private List<Action> actions;

        /**
         * Appends actions in call order. For example, builder().set("a","1").remove("b").build()
         * yields [set(a), remove(b)]. build() returns the builder's own batch instance, so calls
         * made after build still add to that returned batch.
         */
        public static class BatchBuilder {
            private ActionsBatch batch = new ActionsBatch();


            public ActionsBatch build() {
                return batch;
            }

            public BatchBuilder remove(String key) {
                batch.getActions().add(new Action(key, null, ActionType.remove));
                return this;
            }

            public BatchBuilder set(String key, String data) {
                batch.getActions().add(new Action(key, data, ActionType.set));
                return this;
            }

        }

        /**
         * Returns the live list, not a copy, so adding to it changes this batch directly.
         */
        public List<Action> getActions() {
            return actions;
        }

        public ActionsBatch() {
            actions = new ArrayList<>();
        }

        /**
         * The argument is ignored. The batch gets three Actions with every field null, each
         * printing as "null(null)".
         */
        public ActionsBatch(String proxy) {
            actions = new ArrayList<>();
            actions.add(new Action());
            actions.add(new Action());
            actions.add(new Action());

        }

        /**
         * Keeps the list passed in as its actions, so later changes to that list show in the
         * batch, and a null argument leaves actions null.
         */
        public ActionsBatch(List<Action> actions) {
            this.actions = new ArrayList<>();
            this.actions = actions;
        }

        public static BatchBuilder builder() {
            return new BatchBuilder();
        }

        /**
         * Also stores the given list as is, with the same sharing and null behaviour as the list
         * constructor.
         */
        public void setActions(List<Action> actions) {
            this.actions = actions;
        }
    }
}
