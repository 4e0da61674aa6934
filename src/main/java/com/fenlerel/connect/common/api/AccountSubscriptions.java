/*
 * Declares the billing command set as an interface. Each method is bound to a command name by
 * @Command and to an authorisation type by @Authorisation, and each argument is named by @Param.
 * Nested request and result types are declared alongside the methods. Every method except
 * createSubscription and subscriptionStatusUpdate declares user authorisation, and those two
 * declare anonymous. List commands take a PagerOptions and return a Pager of one detail type,
 * while Items wraps the nested collections inside SubscriptionDetails and
 * SubscriptionAccountDetails.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Path("billing")
public interface AccountSubscriptions {

    /**
     * Pairs a list with a separate total; nothing here ties total to items.size(), so each is set
     * on its own.
     */
    class Items<T> {
        private List<T> items;
        private int total;

        public List<T> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Holds one page of results plus the cursor returned with it; the no-argument constructor
     * leaves both fields null, so readers must not assume a non-null list.
     */
    class Pager<T> {
        private List<T> items;
        private String nextCursor;

        public Pager() {

        }

        public Pager(List<T> items, String nextCursor) {
            this.items = items;
            this.nextCursor = nextCursor;
        }

        public List<T> getItems() {
            return items;
        }

        public String getNextCursor() {
            return nextCursor;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public void setNextCursor(String nextCursor) {
            this.nextCursor = nextCursor;
        }
    }

    /**
     * Holds an optional cursor and an optional page size; the size is a boxed Integer so that an
     * absent size stays null until norm supplies one.
     */
    class PagerOptions {
        private String cursor;
        private Integer count;

        /**
         * Uses a default page size of 10, so norm(null) yields a cursor of null and a count of 10.
         */
        public static PagerOptions norm(PagerOptions options) {
            return norm(options, 10);
        }

        /**
         * Returns a new object only when something is missing, so options that already carry a
         * count come back as the same instance and later changes to the result also change the
         * caller's object. The count is passed through unchecked, so 0 or a negative value
         * survives. Example: options with cursor c and a null count, with a default of 25, give a
         * new object with cursor c and count 25.
         */
        public static PagerOptions norm(PagerOptions options, int defaultCount) {
            if (options == null) {
                return new PagerOptions(null, defaultCount);
            } else if (options.count == null) {
                return new PagerOptions(options.getCursor(), defaultCount);
            } else {
                return options;
            }
        }

        public PagerOptions() {
        }

        /**
         * The int size is boxed into count, so objects made this way never have a null count.
         */
        public PagerOptions(String cursor, int size) {
            this.cursor = cursor;
            this.count = size;
        }

        public Integer getCount() {
            return count;
        }

        public String getCursor() {
            return cursor;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }
    }

    class SavePaymentRequest {

    }

    class KeyReservationResponse {
        private String reservation;
        private Date created;
        private Date expires;
    }

    class SubscriptionDetails {
        private Long id;
        private String masterId;
        private String origin;
        private Date created;
        private Date validFrom;
        private Date validTo;
        private Map<String, String> payload;
        private SubscriptionPlan plan;
        private String inAppItemId;
        private Map<String, String> metadata;

        private boolean isTrialUsed;
        private boolean isTrialNow;

        /**
         * Keys, accounts and devices each come in an Items wrapper, so each carries its own total
         * next to its list.
         */
        private Items<SubscriptionKeyDetails> subscriptionKeys;
        private Items<SubscriptionAccountDetails> accounts;
        private Items<SubscriptionDevice> devices;
        private Integer accountSeats;
        private String licenseType;
    }

    class SubscriptionKeyDetails {
        private Date added;
        private String key;
    }

    class SubscriptionAccountDetails {
        private String id;
        private String name;
        private String email;
        private String role;
        private String phone;
        private Date added;
        private Items<SubscriptionDevice> devices;
    }

    class SubscriptionDevice {
        private String id;
        private String deviceType;
        private String userFriendlyName;
    }

    class AddAccountsRequest {

    }

    class AddAccountsJob {

    }

    class RemoveDevicesRequest {

    }

    class CreateSubscriptionResponse {

    }

    class SubscriptionPlan {
        private String planId;
        private String productId;
        private String planTitle;
        private String productTitle;
        private Long storagePerAccount;
        private Map<String, Integer> devicesPerAccount;
        private Map<String, String> features;
        private Map<String, String> settings;
    }

    class SubscriptionEventDetails {
        private Date created;
        private String type;
        /**
         * Starts as an empty map rather than null, so an event built without a payload still has
         * one.
         */
        private Map<String, String> payload = new HashMap<>();
    }

    class SubscriptionPaymentDetails {
        private String id;
        private Date saved;
        private Date validFrom;
        private Date validTo;
        private String origin;
        private Map<String, String> payload;
    }

    /**
     * Unlike the other list commands it takes no subscription id, only paging options.
     */
    @Command("list-subscriptions")
    @Authorisation(Authorisation.Type.user)
    Pager<SubscriptionDetails> listSubscriptions(@Param("options") PagerOptions options);

    @Command("get-subscription")
    @Authorisation(Authorisation.Type.user)
    SubscriptionDetails getSubscription(@Param("subscription") Long subscriptionId);

    /**
     * The response's reservation field is a String, the same type
     * createSubscriptionWithReservation takes as its argument.
     */
    @Command("reserve-key")
    @Authorisation(Authorisation.Type.user)
    KeyReservationResponse reserveSubscriptionKey(@Param("key") String key);

    @Command("create-subscription-with-reservation")
    @Authorisation(Authorisation.Type.user)
    CreateSubscriptionResponse createSubscriptionWithReservation(@Param("reservation") String reservation);

    @Command("create-subscription-with-key")
    @Authorisation(Authorisation.Type.user)
    CreateSubscriptionResponse createSubscriptionWithKey(@Param("key") String key);

    @Command("extend-subscription-with-key")
    @Authorisation(Authorisation.Type.user)
    void extendSubscriptionWithKey(
            @Param("subscription") Long subscriptionId,
            @Param("key") String key
    );

    @Command("list-accounts")
    @Authorisation(Authorisation.Type.user)
    Pager<SubscriptionAccountDetails> listAccounts(
            @Param("subscription") Long subscriptionId,
            @Param("options") PagerOptions options
    );

    /**
     * The returned job is the same type addAccountsCheckStatus takes and returns.
     */
    @Command("add-accounts")
    @Authorisation(Authorisation.Type.user)
    AddAccountsJob addAccounts(@Param("request") AddAccountsRequest request);

    @Command("add-accounts-check-status")
    @Authorisation(Authorisation.Type.user)
    AddAccountsJob addAccountsCheckStatus(@Param("job") AddAccountsJob job);

    @Command("remove-accounts")
    @Authorisation(Authorisation.Type.user)
    void removeAccounts(
            @Param("subscription") Long subscriptionId,
            @Param("accounts") List<String> accounts
    );

    /**
     * Scoped by both a subscription id and an account id, the same pair setAccountRole takes.
     */
    @Command("list-devices")
    @Authorisation(Authorisation.Type.user)
    Pager<SubscriptionDevice> listDevices(
            @Param("subscription") Long subscriptionId,
            @Param("account") String accountId,
            @Param("options") PagerOptions options
    );

    @Command("remove-devices")
    @Authorisation(Authorisation.Type.user)
    void removeDevices(@Param("request") RemoveDevicesRequest request);

    @Command("list-payments")
    @Authorisation(Authorisation.Type.user)
    Pager<SubscriptionPaymentDetails> listPayments(
            @Param("subscription") Long subscriptionId,
            @Param("options") PagerOptions options
    );

    @Command("list-events")
    @Authorisation(Authorisation.Type.user)
    Pager<SubscriptionEventDetails> listEvents(
            @Param("subscription") Long subscriptionId,
            @Param("options") PagerOptions options
    );

    /**
     * Takes a string-to-string map, the same shape as the metadata and payload maps on
     * SubscriptionDetails.
     */
    @Command("meta-set")
    @Authorisation(Authorisation.Type.user)
    void metaSet(
            @Param("subscription") Long subscriptionId,
            @Param("payload") Map<String, String> payload
    );

    @Command("set-account-role")
    @Authorisation(Authorisation.Type.user)
    void setAccountRole(
            @Param("subscription") Long subscriptionId,
            @Param("account") String accountId,
            @Param("role") String role
    );

    class SubscriptionStatusUpdate {

    }

    /**
     * Declares anonymous authorisation, unlike the user-level commands above, and takes a
     * SavePaymentRequest instead of a key or a reservation.
     */
    @Command("create-subscription")
    @Authorisation(Authorisation.Type.anonymous)
    CreateSubscriptionResponse createSubscription(@Param("request") SavePaymentRequest request);

    /**
     * Also declares anonymous authorisation; it takes a SubscriptionStatusUpdate and returns
     * nothing.
     */
    @Command("subscription-status-change")
    @Authorisation(Authorisation.Type.anonymous)
    void subscriptionStatusUpdate(@Param("request") SubscriptionStatusUpdate request);

}
