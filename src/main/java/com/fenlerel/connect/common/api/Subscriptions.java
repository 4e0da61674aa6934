/*
 * Declares the subscription command set of a remote API together with the data beans those
 * commands take and return. Each abstract method is bound by its @Command string to one named call
 * under the interface's @Server and @Path values, with @Param naming each argument and
 * @Authorisation, @Transactionless and @Deprecated attached as metadata. Many calls come in pairs:
 * one picks the subscription by product string and carries @Deprecated naming its replacement, and
 * the other takes a Long subscription id. The nested classes are implicitly public static beans,
 * mostly with chaining setters, and their single-String constructors fill fields with fixed
 * values. The Long job id returned by the background add-accounts calls is what the
 * add-accounts-status calls take back as their primitive job argument.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.DeviceType;
import com.fenlerel.connect.common.beans.KeyValidationResponse;
import com.fenlerel.connect.common.beans.PaginatedResults;
import com.fenlerel.connect.common.beans.SubKeyReservation;
import com.fenlerel.connect.common.beans.SubscriptionAccountJob;
import com.fenlerel.connect.common.beans.SubscriptionAccountStatus;
import com.fenlerel.connect.common.beans.SubscriptionAccountsStatus;
import com.fenlerel.connect.common.beans.SubscriptionKeyRequest;
import com.fenlerel.connect.common.beans.SubscriptionOrigin;
import com.fenlerel.connect.common.beans.UserRole;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Deprecated;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Transactionless;
import com.fenlerel.connect.common.util.SizeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@Server(value = Server.Type.connect, resource = "/api")
@Path("subscriptions")
public interface Subscriptions {
  String PLAN_BIZ = "business";
  String PRODUCT = "OFFICESUITE_NOW";
  String PRODIDDESC = "Product ID for the subscription.";

  /**
   * Takes the plan and seat count separately from the payment. numAccounts is a boxed Integer, so
   * a caller can pass null, which its description asks for on every plan except business. This
   * four-argument form cannot clash with the one-argument createSubscription overloads, even when
   * its arguments are null.
   */
  @Command("create-subscription")
  @Description({
      "Create subscription for the logged-in user.",
      "In this method client app specifies the plan type (business/group/personal) and number of users (for business only)",
      "This method should be called right after paypal payment is performed",
      "The new subscription's master will be the logged-in account",
      "Expiration date will correspond to the payment expiration date",
      "The payment parameter should be of type (inap item) that corresponds to the subscription plan and number of users",
      "Returns information about the new subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult createSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("The plan for the subscription. Possible values 'business'/'personal','group'")
      @Param("plan") @Example(PLAN_BIZ) String plan,
      @Description("Number of users. Should be null for any plan other than 'business'")
      @Param("num-accounts") @Example("0") Integer numAccounts,
      @Description("Initial payment information") @Param("payment") @Example("")
          Payments.PaymentIn payment);

  /**
   * Same inputs as the first createSubscription minus the plan string. It has its own Java name,
   * so it never competes with the createSubscription overloads during overload resolution.
   */
  @Command("create-new-subscription")
  @Description({
      "Create subscription for the logged-in user.",
      "In this method client app specifies the number of users (for business only)",
      "This method should be called right after paypal payment is performed",
      "The new subscription's master will be the logged-in account",
      "Expiration date will correspond to the payment expiration date",
      "The payment parameter should be of type (inap item) that corresponds to the subscription plan and number of users",
      "Returns information about the new subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult createNewSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("Number of users. Should be null for any plan other than 'business'")
      @Param("num-accounts") @Example("0") Integer numAccounts,
      @Description("Initial payment information") @Param("payment") @Example("")
          Payments.PaymentIn payment);

  /**
   * Authorised as application rather than user. This overload and the String key one below share a
   * name and arity, so createSubscription(null) does not compile because it is ambiguous; cast the
   * null to SubscriptionKeyRequest or String to pick one.
   */
  @Command("create-subscription-with-key-request")
  @Description({"Create subscription from subscription key for the logged in user.",
      "The key itself holds information about the plan, number of users and validity",
      "The new subscription's master will be the logged-in account", "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.application)
  SubscriptionResult createSubscription(
      @Param("request") @Example("abcd-efgh") SubscriptionKeyRequest request
  );

  /**
   * Plain-string form of the key command; the request-object form above is the alternative when
   * the caller holds a SubscriptionKeyRequest.
   */
  @Command("create-subscription-with-key")
  @Description({"Create subscription from subscription key for the logged in user.",
      "The key itself holds information about the plan, number of users and validity",
      "The new subscription's master will be the logged-in account", "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.application)
  SubscriptionResult createSubscription(
      @Param("key") @Example("abcd-efgh") String key
  );

  @Command("reserve-subscription-key-request")
  @Description({})
  @Example("")
  @Authorisation(Authorisation.Type.application)
  SubKeyReservation reserveKey(
      @Param("request") @Example("abcd-efgh") SubscriptionKeyRequest request
  );

  /**
   * String-key counterpart of the reservation command above, under its own command name.
   */
  @Command("reserve-subscription-key")
  @Description({})
  @Example("")
  @Authorisation(Authorisation.Type.application)
  SubKeyReservation reserveKey(
      @Param("key") @Example("abcd-efgh") String key
  );

  /**
   * Checks a key against a target application and a set of feature names. Since features is a Set,
   * any duplicate feature names a caller adds collapse to one entry before the call.
   */
  @Command("validate-key")
  @Description({})
  @Example("")
  @Authorisation(Authorisation.Type.application)
  KeyValidationResponse validateKey(
      @Param("key") @Example("abcd-efgh") String key,
      @Param("target-app") @Example("abcd-efgh") String targetApp,
      @Param("features") @Example("abcd-efgh") Set<String> features
  );

  /**
   * Takes a reservation string and, unlike the key-based creation commands, is authorised as user.
   * Its distinct Java name avoids overload clashes with createSubscription.
   */
  @Command("create-subscription-with-reservation")
  @Description({"Create subscription from subscription key for the logged in user.",
      "The key itself holds information about the plan, number of users and validity",
      "The new subscription's master will be the logged-in account", "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult createSubscriptionWithRsrv(
      @Param("reservation") @Example("0123456789abcdef") String reservationKey
  );

  @Deprecated("use renew-subscription-by-id")
  @Command("renew-subscription")
  @Description("Renew existing subscription")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult renewSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("Payment information") @Param("payment") @Example("")
          Payments.PaymentIn payment);

  /**
   * Id-keyed replacement for renew-subscription; the same PaymentIn type carries the payment in
   * both forms.
   */
  @Command("renew-subscription-by-id")
  @Description("Renew existing subscription")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult renewSubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description("Payment information") @Param("payment") @Example("")
          Payments.PaymentIn payment);

  @Deprecated("use get-subscription-by-id")
  @Command("get-subscription")
  @Description({"Get current account's subscription. ",
      "Includes account data if subscription is master, and this account's data - otherwise."})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  SubscriptionResult getSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product);

  /**
   * Id-keyed form that the deprecated get-subscription command names as its replacement.
   */
  @Command("get-subscription-by-id")
  @Description({"Get current account's subscription. ",
      "Includes account data if subscription is master, and this account's data - otherwise."})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  SubscriptionResult getSubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId);

  @Command("merge-subscription")
  @Description("Instead of calling 'save-payment' to associate anonymoys subscription to the current account, clients can call 'merge-subs'")
  @Example("")
  MergeSubscriptionResult mergeSubscription(
      @Description("Source device id") @Param("source-device-id") String sourceDeviceId,
      @Description("Source device id") @Param("subscription") Long subscriptionId
  );

  @Command("get-subscriptions")
  @Description({"Get current account's subscriptions. ",
      "TODO: describe that SubscriptionResult will not be fully loaded"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  List<SubscriptionResult> getSubscriptions(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product);

  /**
   * Returns a boxed Boolean and takes an in-app item id rather than a product or subscription id,
   * so it stands outside the product/id pairing used by most commands.
   */
  @Command("is-trial-consumed")
  @Description({
      "If the specified account had in the past a subscription with trial for the pricing plan that is associated to the in-app " +
          "then isTrialPossible should return false, otherwise - true."})
  @Example("")
  @Transactionless
  Boolean isTrialConsumed(
      @Description("InApp item id") @Param("inapp") @Example("com.fenlerel.office.yearly.with.trial")
          String inApp);

  /**
   * Returns SubscriptionHistory entries whose pricingPlan reads Unknown whenever they were built
   * by the three-argument constructor or setter from a null plan.
   */
  @Command("get-subscription-history")
  @Description("If a account (but not the master) wants to leave a group/business subscription, he can use this method")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  List<SubscriptionHistory> getSubscriptionHistory(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product
  );

  /**
   * Takes no parameters, so nothing in the call narrows the result by product or subscription id.
   */
  @Command("list-all-subscriptions")
  @Description("List all account subscriptions")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  List<SubscriptionResult> listAllSubscriptions();

  /**
   * Returns a page of full SubscriptionAccount beans, each carrying its device list; per its
   * description, the ListOptions argument supplies page size and cursor.
   */
  @Deprecated("use list-accounts-by-subscription")
  @Command("list-accounts")
  @Description({"List accounts from a subscription using pagination",
      "This method should be used in order to retrieve large amount of accounts in big business subscriptions"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  PaginatedResults<SubscriptionAccount> listAccounts(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("List options - size and cursor") @Param("options") @Example("")
          ListOptions listOpts);

  /**
   * Replacement for list-accounts, with the same page type and options but keyed by subscription
   * id.
   */
  @Command("list-accounts-by-subscription")
  @Description({"List accounts from a subscription using pagination",
      "This method should be used in order to retrieve large amount of accounts in big business subscriptions"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  PaginatedResults<SubscriptionAccount> listAccounts(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description("List options - size and cursor") @Param("options") @Example("")
          ListOptions listOpts);

  /**
   * Returns SubscriptionAccountInfo pages, which hold only id, email, name and role. Callers that
   * need added dates or devices must use the list-accounts commands instead.
   */
  @Deprecated("use quick-list-accounts-by-subscription")
  @Command("quick-list-accounts")
  @Description({"List accounts from a subscription using pagination",
      "This method should be used in order to retrieve large amount of accounts in big business subscriptions"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  PaginatedResults<SubscriptionAccountInfo> quickList(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("List options - size and cursor") @Param("options") @Example("") ListOptions listOpts
  );

  /**
   * Id-keyed counterpart of quick-list-accounts, returning the same lighter page type.
   */
  @Command("quick-list-accounts-by-subscription")
  @Description({"List accounts from a subscription using pagination",
      "This method should be used in order to retrieve large amount of accounts in big business subscriptions"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  PaginatedResults<SubscriptionAccountInfo> quickList(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description("List options - size and cursor") @Param("options") @Example("") ListOptions listOpts
  );

  /**
   * Takes one UserRole for the whole list of account strings, so giving different accounts
   * different roles takes separate calls.
   */
  @Deprecated("use set-role-by-subscription")
  @Command("set-role")
  @Description(
      "The master of the subscription can mark one or more other accounts as \"delegated admin\" accounts.")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult setUserRole(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"})
          List<String> accounts,
      @Param("role") UserRole role);

  /**
   * Id-keyed replacement for set-role, with the same single role for every listed account.
   */
  @Command("set-role-by-subscription")
  @Description(
      "The master of the subscription can mark one or more other accounts as \"delegated admin\" accounts.")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult setUserRole(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"})
          List<String> accounts,
      @Param("role") UserRole role);

  @Deprecated("use leave-subscription-by-id")
  @Command("leave-subscription")
  @Description("If a account (but not the master) wants to leave a group/business subscription, he can use this method")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  Boolean leaveSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product);

  /**
   * Returns a boxed Boolean rather than Void, unlike the add-account and remove-account commands.
   */
  @Command("leave-subscription-by-id")
  @Description("If a account (but not the master) wants to leave a group/business subscription, he can use this method")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Boolean leaveSubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId);

  /**
   * Both account and device are plain strings, and the description ties the scope of the reset to
   * which of them are empty.
   */
  @Deprecated("use reset-devices-all-by-subscription")
  @Command("reset-devices-all")
  @Description({"Use this method to remove devices that use the premium features of a subscription",
      "If 'account' and 'device' parameters are both not empty - removes specific device",
      "If 'account' parameter is no empty - remove devices of specific user",
      "If both 'account' and 'device' parameters are empty - remove all devices"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Boolean resetDevices(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("account") @Example("user1@example.com")
          String account,
      @Param("device") @Example("abdcef-012345") String device);

  /**
   * Id-keyed replacement for reset-devices-all, with the same account and device scoping.
   */
  @Command("reset-devices-all-by-subscription")
  @Description({"Use this method to remove devices that use the premium features of a subscription",
      "If 'account' and 'device' parameters are both not empty - removes specific device",
      "If 'account' parameter is no empty - remove devices of specific user",
      "If both 'account' and 'device' parameters are empty - remove all devices"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Boolean resetDevices(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("account") @Example("user1@example.com")
          String account,
      @Param("device") @Example("abdcef-012345") String device);

  /**
   * Takes the metadata as a String-to-String map and returns a SubscriptionResult, whose metadata
   * field is a map of that same type.
   */
  @Deprecated("use meta-set-by-subscription")
  @Command("meta-set")
  @Description({
      "Edit subscription metadata", "Attach key-value pairs to the subscription",
      "Use this method to store information about business account"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult meta(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("metadata") @Example({"a", "b", "c"}) Map<String, String> metas);

  /**
   * Id-keyed replacement for meta-set, with the same map argument.
   */
  @Command("meta-set-by-subscription")
  @Description({
      "Edit subscription metadata", "Attach key-value pairs to the subscription",
      "Use this method to store information about business account"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult meta(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("metadata") @Example({"a", "b", "c"}) Map<String, String> metas);

  /**
   * Returns java.lang.Void, whose only possible value is null, so a successful call carries no
   * data back. The -and-status variant below returns a SubscriptionAccountStatus instead.
   */
  @Command("add-account-with-role")
  @Description(
      {"Add account to the logged-in user's subscription", "If this account is already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccount(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("account") @Example("user1@example.com") String account,
      @Param("role") UserRole role);

  @Command("add-account-with-role-and-status")
  @Description(
      {"Add account to the logged-in user's subscription", "If this account is already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)", "Returns SubscriptionAccountStatus"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionAccountStatus addAccountStatus(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("account") @Example("user1@example.com") String account,
      @Param("role") UserRole role);

  /**
   * Takes a SubAccount bean carrying both an id and a name instead of a bare string;
   * SubAccount.convert builds one from a string, with a null name.
   */
  @Command("add-account-by-subscription-with-role-ext")
  @Description(
      {"Add account to the logged-in user's subscription", "If this account is already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccountExt(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("account") @Example("user1@example.com") SubAccount account,
      @Param("role") UserRole role);

  /**
   * Product-keyed twin of the command above. With an untyped null first argument, the two
   * addAccountExt overloads are ambiguous.
   */
  @Deprecated("use add-account-by-subscription-with-role-ext")
  @Command("add-account-with-role-ext")
  @Description(
      {"Add account to the logged-in user's subscription", "If this account is already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccountExt(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("account") @Example("user1@example.com") SubAccount account,
      @Param("role") UserRole role);

  /**
   * Status-returning form of add-account-by-subscription-with-role-ext.
   */
  @Command("add-account-by-subscription-with-role-ext-and-status")
  @Description(
      {"Add account to the logged-in user's subscription", "If this account is already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)", "Returns status"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionAccountStatus addAccountExtStatus(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("account") @Example("user1@example.com") SubAccount account,
      @Param("role") UserRole role);

  /**
   * Product-keyed twin of the status command above; it collides with it on an untyped null first
   * argument in the same way.
   */
  @Deprecated("use add-account-by-subscription-with-role-ext-and-status")
  @Command("add-account-with-role-ext-and-status")
  @Description(
      {"Add account to the logged-in user's subscription", "If this account is already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)", "Returns status"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionAccountStatus addAccountExtStatus(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("account") @Example("user1@example.com") SubAccount account,
      @Param("role") UserRole role);

  /**
   * Four addAccounts overloads exist: a String or Long first argument, each with or without a
   * role. The two-argument product and id forms collide on an untyped null first argument, and so
   * do the three-argument ones.
   */
  @Command("add-accounts-by-subscription")
  @Description(
      {"Add accounts to the logged-in user's subscription, if multiusers allowed", "If one or more of these accounts are already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccounts(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts);

  /**
   * Takes a single role for the whole list; the two-argument form above has no role parameter.
   */
  @Command("add-accounts-by-subscription-with-role")
  @Description(
      {"Add accounts to the logged-in user's subscription, if multiusers allowed", "If one or more of these accounts are already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccounts(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts,
      @Param("role") UserRole role);

  /**
   * Deprecated product-keyed form without a role.
   */
  @Deprecated("use add-accounts-by-subscription")
  @Command("add-accounts")
  @Description(
      {"Add accounts to the logged-in user's subscription, if multiusers allowed", "If one or more of these accounts are already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccounts(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts);

  /**
   * Deprecated product-keyed form with a role.
   */
  @Deprecated("use add-accounts-by-subscription-with-role")
  @Command("add-accounts-with-role")
  @Description(
      {"Add accounts to the logged-in user's subscription, if multiusers allowed", "If one or more of these accounts are already part of a different subscription the method will throw exception", "In that case client application must call 'send-invitation' to those accounts (with a button click or something)"}
  )
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void addAccounts(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts,
      @Param("role") UserRole role);

  /**
   * Returns a Long job id. The add-accounts-status commands take that id as a primitive long, so
   * passing a null Long from here into them unboxes it on the caller's side and throws
   * NullPointerException. Per its description, the role may be null.
   */
  @Command("add-accounts-in-background")
  @Description({"Add accounts to the logged-in user's subscription, if multiusers allowed",
      "This method will return numeric (long) id pointing to the background job that handles new subscription accounts",
      "24 HOURS AFTER THE BACKGROUND JOB FINISHES IT WILL BE DELETED!",
      "'finishes' means that the job will no longer continue",
      "either because all accounts are added to the subscription (except for those that already have a sub)",
      "or because 'tooManyAccounts' reached",
      "Client applications might query this job id for status update via method 'add-accounts-status'"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Long addAccountsInBackground(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description({"List of accounts to be added into the subscription",
          "Might be account id or account email",
          "There is no limit to the number of accounts that can be passed to this method, but just to be sure do not pass more that 1024 accounts"})
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts,
      @Description({
          "The user role to be added to all of the accounts passed to this method",
          "Might be null - if so - no user role added (will create regular subscription accounts)"})
      @Param("role") @Example("userAdmin") UserRole role);

  /**
   * The Ext form takes SubAccount beans instead of strings. A List<String> can be mapped with
   * SubAccount.convert(Collection), which leaves every name null.
   */
  @Deprecated("use add-accounts-in-background-ext-by-subscription")
  @Command("add-accounts-in-background-ext")
  @Description({"Add accounts to the logged-in user's subscription, if multiusers allowed",
      "This method will return numeric (long) id pointing to the background job that handles new subscription accounts",
      "24 HOURS AFTER THE BACKGROUND JOB FINISHES IT WILL BE DELETED!",
      "'finishes' means that the job will no longer continue",
      "either because all accounts are added to the subscription (except for those that already have a sub)",
      "or because 'tooManyAccounts' reached",
      "Client applications might query this job id for status update via method 'add-accounts-status'"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Long addAccountsInBackgroundExt(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description({"List of accounts to be added into the subscription",
          "Might be account id or account email",
          "There is no limit to the number of accounts that can be passed to this method, but just to be sure do not pass more that 1024 accounts"})
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<SubAccount> accounts,
      @Description({
          "The user role to be added to all of the accounts passed to this method",
          "Might be null - if so - no user role added (will create regular subscription accounts)"})
      @Param("role") @Example("userAdmin") UserRole role);

  /**
   * Id-keyed replacement for add-accounts-in-background-ext, returning the same Long job id.
   */
  @Command("add-accounts-in-background-ext-by-subscription")
  @Description({"Add accounts to the logged-in user's subscription, if multiusers allowed",
      "This method will return numeric (long) id pointing to the background job that handles new subscription accounts",
      "24 HOURS AFTER THE BACKGROUND JOB FINISHES IT WILL BE DELETED!",
      "'finishes' means that the job will no longer continue",
      "either because all accounts are added to the subscription (except for those that already have a sub)",
      "or because 'tooManyAccounts' reached",
      "Client applications might query this job id for status update via method 'add-accounts-status'"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Long addAccountsInBackgroundExt(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description({"List of accounts to be added into the subscription",
          "Might be account id or account email",
          "There is no limit to the number of accounts that can be passed to this method, but just to be sure do not pass more that 1024 accounts"})
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<SubAccount> accounts,
      @Description({
          "The user role to be added to all of the accounts passed to this method",
          "Might be null - if so - no user role added (will create regular subscription accounts)"})
      @Param("role") @Example("userAdmin") UserRole role);

  /**
   * running is a boxed Boolean, so null is a legal argument and, per its description, is treated
   * like false.
   */
  @Command("retrieve-existing-jobs-by-subscription")
  @Description({
      "Retrieves all existing subscription jobs of an account",
      "The job object contains three fields = id and two dates",
      "1. id - this is the id of pending subscription account",
      "The two dates represent pending and processed accounts: started, finished",
      "2. started - cannot be null; this is the date that the pending account object was created",
      "3. finished - can be null; if 'finished!=null' that means that the job will no longer continue",
      "either because all accounts are added to the subscription (except for those that already have a sub), or because 'tooManyAccounts' reached",
      "24 HOURS AFTER THE BACKGROUND JOB IS SET TO FINISHED IT WILL BE DELETED!"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  List<SubscriptionAccountJob> retrieveExistingJobs(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description({"If true - Return only running tasks", "If false or empty - return all tasks"})
      @Param("running") @Example("true") Boolean running);

  /**
   * Product-keyed form of the job listing, with the same nullable running flag.
   */
  @Deprecated("use retrieve-existing-jobs-by-subscription")
  @Command("retrieve-existing-jobs")
  @Description({
      "Retrieves all existing subscription jobs of an account",
      "The job object contains three fields = id and two dates",
      "1. id - this is the id of pending subscription account",
      "The two dates represent pending and processed accounts: started, finished",
      "2. started - cannot be null; this is the date that the pending account object was created",
      "3. finished - can be null; if 'finished!=null' that means that the job will no longer continue",
      "either because all accounts are added to the subscription (except for those that already have a sub), or because 'tooManyAccounts' reached",
      "24 HOURS AFTER THE BACKGROUND JOB IS SET TO FINISHED IT WILL BE DELETED!"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  List<SubscriptionAccountJob> retrieveExistingJobs(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description({"If true - Return only running tasks", "If false or empty - return all tasks"})
      @Param("running") @Example("true") Boolean running);

  /**
   * The job argument is a primitive long, the only primitive parameter among these commands, so
   * from Java it always has a value and cannot be null.
   */
  @Command("add-accounts-status-by-subscription")
  @Description({
      "Load add-accounts-in-background status", "The status object contains two arrays: ",
      "1. pending - the accounts not processed yet",
      "2. statuses - little json objects containing the processed account, the processed date and the account job status",
      "Status of an account is one of the following : added, alreadyPartOfThisSub, alreadyPartOfOtherSub, tooManyAccounts",
      "If status = added then the account is now a part of the desired subscription",
      "alreadyPartOfThisSub, alreadyPartOfOtherSub indicate that account is not added",
      "Statuses 'added', ''alreadyPartOfThisSub, 'alreadyPartOfOtherSub ' do not stop the job - the rest of the accounts will be eventually added",
      "If we reach 'tooManyAccounts' (too many accounts in subscription) - the job stops",
      "There are two dates returned with the as well as the pending and processed accounts: started, finished",
      "non-null 'finished' date means that the job will no longer continue - either because all accounts are added to the subscription (except for those that already have a sub), or because 'tooManyAccounts' reached",
      "Do not call this method too often, if client application needs to show a progress bar - loop for status as long as it reaches 'finished' state, but pause (sleep) in-between calls for at lease 500ms",
      "Client application might choose not to call the 'status' method at all - 'add-accounts' job will run as long as it has to, and just listing accounts would show the updates to the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  SubscriptionAccountsStatus addAccountsStatus(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description("Job id; Obtained via 'add-accounts-in-background' call") @Param("job") @Example("123456") long jobId);

  /**
   * Product-keyed twin of the status call, also taking a primitive job id.
   */
  @Deprecated("use add-accounts-status-by-subscription")
  @Command("add-accounts-status")
  @Description({
      "Load add-accounts-in-background status", "The status object contains two arrays: ",
      "1. pending - the accounts not processed yet",
      "2. statuses - little json objects containing the processed account, the processed date and the account job status",
      "Status of an account is one of the following : added, alreadyPartOfThisSub, alreadyPartOfOtherSub, tooManyAccounts",
      "If status = added then the account is now a part of the desired subscription",
      "alreadyPartOfThisSub, alreadyPartOfOtherSub indicate that account is not added",
      "Statuses 'added', ''alreadyPartOfThisSub, 'alreadyPartOfOtherSub ' do not stop the job - the rest of the accounts will be eventually added",
      "If we reach 'tooManyAccounts' (too many accounts in subscription) - the job stops",
      "There are two dates returned with the as well as the pending and processed accounts: started, finished",
      "non-null 'finished' date means that the job will no longer continue - either because all accounts are added to the subscription (except for those that already have a sub), or because 'tooManyAccounts' reached",
      "Do not call this method too often, if client application needs to show a progress bar - loop for status as long as it reaches 'finished' state, but pause (sleep) in-between calls for at lease 500ms",
      "Client application might choose not to call the 'status' method at all - 'add-accounts' job will run as long as it has to, and just listing accounts would show the updates to the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  SubscriptionAccountsStatus addAccountsStatus(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("Job id; Obtained via 'add-accounts-in-background' call") @Param("job") @Example("123456") long jobId);

  @Deprecated("use remove-accounts-by-subscription")
  @Command("remove-accounts")
  @Description("Remove accounts from subscription, if multiusers allowed")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void removeAccounts(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts);

  /**
   * Returns Void, so a successful removal carries no data back.
   */
  @Command("remove-accounts-by-subscription")
  @Description("Remove accounts from subscription, if multiusers allowed")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  Void removeAccounts(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("accounts") @Example({"user1@example.com", "user2@example.com"}) List<String> accounts);

  /**
   * Returns the subscription bean, whose canceled Date is the field that holds a cancel time.
   */
  @Deprecated("use cancel-subscription-by-id")
  @Command("cancel-subscription")
  @Description({"Cancel subscription.", "Timestamp of the cancel is saved in the subscription",
      "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult cancelSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product);

  /**
   * Id-keyed replacement for cancel-subscription.
   */
  @Command("cancel-subscription-by-id")
  @Description({"Cancel subscription.", "Timestamp of the cancel is saved in the subscription",
      "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult cancelSubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId);

  /**
   * Returns Void instead of a SubscriptionResult, for callers that do not need the bean back,
   * although its description text matches cancel-subscription's.
   */
  @Deprecated("use cancel-only-subscription-by-id")
  @Command("cancel-only-subscription")
  @Description({"Cancel subscription.", "Timestamp of the cancel is saved in the subscription",
      "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void cancelOnlySubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product);

  /**
   * Id-keyed replacement for cancel-only-subscription.
   */
  @Command("cancel-only-subscription-by-id")
  @Description({"Cancel subscription.", "Timestamp of the cancel is saved in the subscription",
      "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void cancelOnlySubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId);

  /**
   * Exists only in an id-keyed form. SubscriptionResult keeps a disabled Date, whose setter,
   * unlike most in that class, returns void.
   */
  @Command("disable-subscription-by-id")
  @Description("Disable subscription.")
  @Example("")
  Void disableSubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId);

  /**
   * Per its description, the account string may be an id or an email, and the result is a full
   * SubscriptionAccount with devices.
   */
  @Deprecated("use account-profile-by-subscription")
  @Command("account-profile")
  @Description("Load single account profile in the context of a subscription")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  SubscriptionAccount accountProfile(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("Account ID or account email") @Param("account") @Example("") String account);

  /**
   * Id-keyed replacement for account-profile.
   */
  @Command("account-profile-by-subscription")
  @Description("Load single account profile in the context of a subscription")
  @Example("")
  @Authorisation(Authorisation.Type.user)
  @Transactionless
  SubscriptionAccount accountProfile(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Description("Account ID or account email") @Param("account") @Example("") String account);

  /**
   * numAccounts is a boxed Integer and payment a PaymentIn, the same types that
   * create-subscription uses for seat count and payment.
   */
  @Command("change-accounts-num-by-subscription")
  @Description({"Add to (or remove from) account slots(seats) from subscription",
      "This method requires valid subscription payment"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void changeAccountsNum(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("accounts") @Example("10") Integer numAccounts,
      @Param("payment") @Example("") Payments.PaymentIn payment);

  /**
   * Product-keyed twin of change-accounts-num-by-subscription.
   */
  @Deprecated("use change-accounts-num-by-subscription")
  @Command("change-accounts-num")
  @Description({"Add to (or remove from) account slots(seats) from subscription",
      "This method requires valid subscription payment"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Void changeAccountsNum(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("accounts") @Example("10") Integer numAccounts,
      @Param("payment") @Example("") Payments.PaymentIn payment);

  @Command("find-subscription-by-key")
  @Authorisation(Authorisation.Type.application)
  SubscriptionResult findSubscriptionByKey(
      @Param("key") @Description("Subscription Key") @Example("AAAA-BBBB") String key
  );

  /**
   * activations is a boxed Integer, and the call returns Void.
   */
  @Command("edit-max-key-activations")
  @Authorisation(Authorisation.Type.application)
  Void editMaxKeyActivations(
      @Param("key") @Description("Subscription Key") @Example("AAAA-BBBB") String key,
      @Param("activations") @Description("Number of activations per keys") @Example("200") Integer activations
  );

  /**
   * Returns SubscriptionEventResult entries, which come out newest first when sorted by their
   * natural ordering.
   */
  @Deprecated("use get-subscription-events-by-id")
  @Command("get-subscription-events")
  @Description(
      {"Load subscription life events - such as payments, creation, etc."})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  List<SubscriptionEventResult> getSubscriptionEvents(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product
  );

  /**
   * Id-keyed replacement for get-subscription-events.
   */
  @Command("get-subscription-events-by-id")
  @Description(
      {"Load subscription life events - such as payments, creation, etc."})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  List<SubscriptionEventResult> getSubscriptionEvents(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId
  );

  /**
   * Exists only in this product-keyed form, with the same four inputs as the first
   * createSubscription overload.
   */
  @Command("upgrade-subscription")
  @Description({"Change subscription's pricing plan.",
      "If user already has a subscription, he cannot create new one ('create-subscription' method will throw an exception)",
      "We still need to provide means to allow the user to change subscription (to change to different pricing plan)",
      "This method is similar to 'create-subscription' - it needs plan, payment and number of accounts",
      "This method will upgrade(/or downgrade) the plan to the new desired plan",
      "Returns information about the new/updated subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult upgradeSubscription(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("plan") @Example(PLAN_BIZ) String plan,
      @Param("num-accounts") @Example("0") Integer numAccounts,
      @Param("payment") @Example("") Payments.PaymentIn payment);

  /**
   * The request carries a list of in-app item ids, and the response maps ids to valid or invalid;
   * the two beans' single-String constructors use matching keys.
   */
  @Command("validate-active-plan")
  @Description("Validate active plan response")
  @Authorisation(Authorisation.Type.user)
  ValidatePlanResponse validate(
      @Description("Validate active plan request") @Param("request") @Example("")
          ValidatePlanRequest request);

  /**
   * Returns Payments.SavePaymentResult, a type from the Payments interface, while most commands
   * here return SubscriptionResult or Void.
   */
  @Deprecated("use save-payment-by-subscription")
  @Command("save-payment")
  @Description({
      "Once subscription is created based on a paypal payment it should be periodically extended",
      "This method should be called 'offline' each time a new payment is reported by paypal for an account"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Payments.SavePaymentResult savePayment(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Param("payment") @Example("") Payments.PaymentIn payment);

  /**
   * Replacement for save-payment, and the only id-keyed command that also keeps the product
   * parameter, so callers pass both.
   */
  @Command("save-payment-by-subscription")
  @Description({
      "Once subscription is created based on a paypal payment it should be periodically extended",
      "This method should be called 'offline' each time a new payment is reported by paypal for an account"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  Payments.SavePaymentResult savePayment(
      @Description(PRODIDDESC) @Param("product") @Example(PRODUCT) String product,
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("payment") @Example("") Payments.PaymentIn payment);

  @Command("extend-subscription-by-id-with-key")
  @Description({"Extend subscription with subscription key.",
      "The provided subscription key should be of the same 'plan' as the plan of the logged user subscription",
      "The validity of the subscription will be extended with the validity of the key",
      "The number of users will be changed to the number of users of the key (if plan is 'business')",
      "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult extendSubscription(
      @Description("Subscription id") @Param("subscription") @Example("1234567890") Long subscriptionId,
      @Param("key") @Example("") String key);

  /**
   * Takes only the key, with no product or id, making it the single-argument overload of
   * extendSubscription.
   */
  @Deprecated("use extend-subscription-by-id-with-key")
  @Command("extend-subscription-with-key")
  @Description({"Extend subscription with subscription key.",
      "The provided subscription key should be of the same 'plan' as the plan of the logged user subscription",
      "The validity of the subscription will be extended with the validity of the key",
      "The number of users will be changed to the number of users of the key (if plan is 'business')",
      "Returns information about the subscription"})
  @Example("")
  @Authorisation(Authorisation.Type.user)
  SubscriptionResult extendSubscription(
      @Param("key") @Example("") String key);

  /**
   * Bean for one device entry in SubscriptionAccount.devices. Its setters return this so values
   * can be chained, for example new AccountDevice().setToken(t).setName(n).
   */
  @Example("device")
  class AccountDevice {

    /**
     * All five fields stay null after the no-argument constructor.
     */
    private String token;
    private String name;
    private DeviceType deviceType;
    private Date added;
    private Date used;

    public AccountDevice() {
    }

    /**
     * Fills every field: the argument becomes the token, the type is mobile, both dates are the
     * construction time and the name is a fixed string. added and used are two separate Date
     * objects created a moment apart, so they may differ by a millisecond.
     */
    public AccountDevice(String str) {
      this.token = str;
      this.deviceType = DeviceType.mobile;
      this.added = new Date();
      this.used = new Date();
      this.name = "Device Name";
    }

    public Date getAdded() {
      return added;
    }

    public DeviceType getDeviceType() {
      return deviceType;
    }

    public String getName() {
      return name;
    }

    public String getToken() {
      return token;
    }

    public Date getUsed() {
      return used;
    }

    public AccountDevice setAdded(Date added) {
      this.added = added;
      return this;
    }

    public AccountDevice setDeviceType(DeviceType deviceType) {
      this.deviceType = deviceType;
      return this;
    }

    public AccountDevice setName(String name) {
      this.name = name;
      return this;
    }

    public AccountDevice setToken(String token) {
      this.token = token;
      return this;
    }

    public AccountDevice setUsed(Date used) {
      this.used = used;
      return this;
    }

    /**
     * Prints all five fields; SubscriptionAccount.toString embeds this output through its devices
     * list.
     */
    @Override
    public String toString() {
      return "{" +
          "token='" + token + '\'' +
          ", name='" + name + '\'' +
          ", deviceType=" + deviceType +
          ", added=" + added +
          ", used=" + used +
          '}';
    }
  }

  /**
   * Bean for one member of a subscription, including its devices. SubscriptionResult holds a list
   * of these, and the list-accounts pages return them.
   */
  @Example("account")
  class SubscriptionAccount {

    private String accountId;
    private String accountEmail;
    private String name;
    private Date added;
    private List<AccountDevice> devices;
    private UserRole role;
    private String accountPhone;
    /**
     * A primitive boolean, so it defaults to false and can never be null, unlike the other fields.
     */
    private boolean isMaster;

    /**
     * Starts with an empty device list, so getDevices returns a list rather than null until
     * setDevices is given null.
     */
    public SubscriptionAccount() {
      this.devices = new ArrayList<AccountDevice>();
    }

    /**
     * Uses the single argument as both accountId and name and stamps added with the current time;
     * email, phone and role stay null, and isMaster stays false.
     */
    public SubscriptionAccount(String id) {
      this.accountId = id;
      this.name = id;
      this.added = new Date();

      this.devices = new ArrayList<AccountDevice>();
      // Adds three AccountDevice entries, each with its own random UUID string as token, so two
      // accounts built this way share no tokens.
      devices.add(new AccountDevice(UUID.randomUUID().toString()));
      devices.add(new AccountDevice(UUID.randomUUID().toString()));
      devices.add(new AccountDevice(UUID.randomUUID().toString()));
    }

    public String getAccountEmail() {
      return accountEmail;
    }

    public String getAccountId() {
      return accountId;
    }

    public String getAccountPhone() {
      return accountPhone;
    }

    public Date getAdded() {
      return added;
    }

    /**
     * Returns the stored list itself, so adding to it changes this account's devices.
     */
    public List<AccountDevice> getDevices() {
      return devices;
    }

    public String getName() {
      return name;
    }

    public UserRole getRole() {
      return role;
    }

    public boolean isMaster() {
      return isMaster;
    }

    public SubscriptionAccount setAccountEmail(String accountEmail) {
      this.accountEmail = accountEmail;
      return this;
    }

    public SubscriptionAccount setAccountId(String accountId) {
      this.accountId = accountId;
      return this;
    }

    public SubscriptionAccount setAccountPhone(String accountPhone) {
      this.accountPhone = accountPhone;
      return this;
    }

    public SubscriptionAccount setAdded(Date added) {
      this.added = added;
      return this;
    }

    /**
     * Stores the given list reference as it is, replacing the list made by the constructor.
     */
    public SubscriptionAccount setDevices(List<AccountDevice> devices) {
      this.devices = devices;
      return this;
    }

    /**
     * Writes the primitive flag, so there is no way to set it to null.
     */
    public SubscriptionAccount setMaster(boolean master) {
      isMaster = master;
      return this;
    }

    public SubscriptionAccount setName(String name) {
      this.name = name;
      return this;
    }

    /**
     * Returns void, unlike the other setters here, so it cannot sit in a setter chain.
     */
    public void setRole(UserRole role) {
      this.role = role;
    }

    /**
     * Omits accountPhone and isMaster, and labels the role as delegated admin.
     */
    @Override
    public String toString() {
      return "SubscriptionAccount" +
          "{accountId='" + accountId + '\'' +
          ", accountEmail='" + accountEmail + '\'' +
          ", name='" + name + '\'' +
          ", added=" + added +
          ", devices=" + devices +
          ", delegated admin= " + role +
          '}';
    }
  }

  /**
   * Lighter account bean with only id, email, name and role, returned by the quick-list commands.
   */
  @Example("info")
  class SubscriptionAccountInfo {

    private String accountId;
    private String accountEmail;
    private String name;
    private UserRole role;

    public SubscriptionAccountInfo() {
    }

    /**
     * Sets accountId to a fresh random UUID string, the email to a fixed address and the role to
     * userAdmin; name stays null.
     */
    public SubscriptionAccountInfo(String id) {
      this.accountId = UUID.randomUUID().toString();
      this.accountEmail = "test@pest.com";
      this.role = UserRole.userAdmin;
    }

    /**
     * Sets all four fields directly from the arguments.
     */
    public SubscriptionAccountInfo(String id, String email, String name, UserRole role) {
      this.accountId = id;
      this.accountEmail = email;
      this.name = name;
      this.role = role;
    }

    public String getAccountEmail() {
      return accountEmail;
    }

    public String getAccountId() {
      return accountId;
    }

    public String getName() {
      return name;
    }

    public UserRole getRole() {
      return role;
    }

    /**
     * The setters in this class return void and cannot be chained.
     */
    public void setAccountEmail(String email) {
      this.accountEmail = email;
    }

    public void setAccountId(String id) {
      this.accountId = id;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setRole(UserRole role) {
      this.role = role;
    }

    /**
     * Prints the email first and the id last, the reverse of the field order.
     */
    @Override
    public String toString() {
      return "SubscriptionAccountInfo" +
          "{accountEmail='" + accountEmail + '\'' +
          ", name='" + name + '\'' +
          ", role=" + role +
          ", accountId='" + accountId + '\'' +
          '}';
    }
  }

  /**
   * Bean holding a subscription's origin and its created and validTo dates; its setters return
   * void.
   */
  @Example("info")
  class BasicSubsriptionInfo {

    private SubscriptionOrigin origin;
    private Date created;
    private Date validTo;

    public BasicSubsriptionInfo() {
    }

    /**
     * Stores the given Date objects as references, so later changes to them show through in this
     * bean.
     */
    public BasicSubsriptionInfo(SubscriptionOrigin origin, Date created, Date validTo) {
      this.origin = origin;
      this.created = created;
      this.validTo = validTo;
    }

    public BasicSubsriptionInfo(String key) {
    }

    public Date getCreated() {
      return created;
    }

    public SubscriptionOrigin getOrigin() {
      return origin;
    }

    public Date getValidTo() {
      return validTo;
    }

    public void setCreated(Date created) {
      this.created = created;
    }

    public void setOrigin(SubscriptionOrigin origin) {
      this.origin = origin;
    }

    public void setValidTo(Date validTo) {
      this.validTo = validTo;
    }

    @Override
    public String toString() {
      return "BasicSubsriptionInfo" +
          "{origin=" + origin +
          ", created=" + created +
          ", validTo=" + validTo +
          '}';
    }
  }

  /**
   * Main subscription bean returned by most commands. Its setters return this, except setDisabled,
   * so a result can be built in one chain.
   */
  @Example("result")
  class SubscriptionResult {

    public static final String ACCOUNTS_MERGED_META_KEY = "accounts-merged";
    private String product;
    private String pricingPlan;
    private String licenseType;
    private String masterId;
    private String masterName;
    /**
     * Subscription id as a boxed Long; it is null until set, and neither constructor sets it.
     */
    private Long sid;
    private Date validFrom;
    private Date validTo;
    /**
     * Kept alongside validTo; in the String constructor it ends three days before validTo.
     */
    private Date validToNoGrace;
    private Date created;
    private Date canceled;
    private Date disabled;
    private String pricingPlanTitle;
    private String productTitle;
    /**
     * Both counts are boxed and nullable, and neither constructor sets totalAccounts.
     */
    private Integer maxAccounts;
    private Integer totalAccounts;
    private Long storagePerAccount;
    /**
     * Maps each DeviceType to an Integer; a missing key makes get return null, not zero.
     */
    private Map<DeviceType, Integer> devicesPerAccount;
    private UserRole currentUserRole;

    private Map<String, String> features;
    private Map<String, String> settings;
    private Map<String, String> metadata;
    private List<SubscriptionAccount> accounts;
    private SubscriptionOrigin origin;
    private Map<String, String> lastPaymentPayload;
    private String lastPaymentOrigin;
    private String lastPaymentManageUrl;
    /**
     * A boxed Boolean, so it has three states: true, false, and null when never set. getInTrial
     * returns it unchanged.
     */
    private Boolean isInTrial;

    /**
     * Creates empty maps and an empty account list so those getters return collections rather than
     * null. Every scalar field, and lastPaymentPayload, stays null.
     */
    public SubscriptionResult() {
      devicesPerAccount = new HashMap<DeviceType, Integer>();
      features = new HashMap<String, String>();
      settings = new HashMap<String, String>();
      metadata = new HashMap<String, String>();
      accounts = new ArrayList<SubscriptionAccount>();
    }

    /**
     * Fills the bean with fixed values and with dates relative to the current time. sid,
     * totalAccounts, productTitle, disabled, currentUserRole and isInTrial stay null.
     */
    public SubscriptionResult(String id) {
      this.product = PRODUCT;
      this.pricingPlan = PLAN_BIZ;
      this.pricingPlanTitle = "Business";
      this.licenseType = "Monthly";
      this.masterId = "master.account@subscription.com";
      this.masterName = "Master Name";
      // One hundred days is 8,640,000,000 ms, computed as a long by TimeUnit, so there is no int
      // overflow; if the clock reads T, validFrom is T minus that amount.
      this.validFrom = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis
          (100));
      // validTo mirrors validFrom 100 days ahead, so the window spans 200 days. It reads the clock
      // again, so the two ends may be a few milliseconds away from exact symmetry.
      this.validTo = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(100));
      // 97 days is 8,380,800,000 ms, so validToNoGrace lands 3 days, or 259,200,000 ms, before
      // validTo.
      this.validToNoGrace = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(97));
      // Assigns the same Date object, not a copy, so calling setTime on created would move
      // validFrom too.
      this.created = this.validFrom;
      this.canceled = null;
      this.maxAccounts = 10;
      // The storage figure comes from SizeUnit.parse applied to a size string, so its numeric
      // value depends on that parser.
      this.storagePerAccount = SizeUnit.parse("5gb");
      this.devicesPerAccount = new HashMap<DeviceType, Integer>();
      // Writes through the getter into the map assigned on the line before; desktop gets 2 and
      // mobile 5, and other device types have no entry.
      this.getDevicesPerAccount().put(DeviceType.desktop, 2);
      this.getDevicesPerAccount().put(DeviceType.mobile, 5);

      this.features = new HashMap<String, String>();
      // Three feature entries with string values, kept as written.
      features.put("OSP-A", "yes");
      features.put("OSP-I", "no");
      features.put("OSP-W", "no");

      this.settings = new HashMap<String, String>();

      this.metadata = new HashMap<String, String>();
      // Three metadata pairs: a to b, c to d and e to f.
      metadata.put("a", "b");
      metadata.put("c", "d");
      metadata.put("e", "f");

      this.accounts = new ArrayList<SubscriptionAccount>();
      // Two member accounts, each built by SubscriptionAccount(String) with three devices, so the
      // result carries six device entries in total.
      this.accounts.add(new SubscriptionAccount("slave.user1@subscription.com"));
      this.accounts.add(new SubscriptionAccount("slave.user2@subscription.com"));
      this.origin = SubscriptionOrigin.manual;
      // An empty map here, whereas the no-argument constructor leaves this field null.
      this.lastPaymentPayload = new HashMap<String, String>();
      this.lastPaymentOrigin = null;
      this.lastPaymentManageUrl = null;
    }

    /**
     * Getters return the stored collections themselves, so callers that mutate them change this
     * bean.
     */
    public List<SubscriptionAccount> getAccounts() {
      return accounts;
    }

    public Date getCanceled() {
      return canceled;
    }

    public Date getCreated() {
      return created;
    }

    public UserRole getCurrentUserRole() {
      return currentUserRole;
    }

    public Map<DeviceType, Integer> getDevicesPerAccount() {
      return devicesPerAccount;
    }

    public Date getDisabled() {
      return disabled;
    }

    public Map<String, String> getFeatures() {
      return features;
    }

    /**
     * Returns the boxed field, so unboxing a null result into a boolean throws
     * NullPointerException.
     */
    public Boolean getInTrial() {
      return isInTrial;
    }

    public String getLastPaymentManageUrl() {
      return lastPaymentManageUrl;
    }

    public String getLastPaymentOrigin() {
      return lastPaymentOrigin;
    }

    public Map<String, String> getLastPaymentPayload() {
      return lastPaymentPayload;
    }

    public String getLicenseType() {
      return licenseType;
    }

    public String getMasterId() {
      return masterId;
    }

    public String getMasterName() {
      return masterName;
    }

    public Integer getMaxAccounts() {
      return maxAccounts;
    }

    public Map<String, String> getMetadata() {
      return metadata;
    }

    public SubscriptionOrigin getOrigin() {
      return origin;
    }

    public String getPricingPlan() {
      return pricingPlan;
    }

    public String getPricingPlanTitle() {
      return pricingPlanTitle;
    }

    public String getProduct() {
      return product;
    }

    public String getProductTitle() {
      return productTitle;
    }

    public Map<String, String> getSettings() {
      return settings;
    }

    public Long getSid() {
      return sid;
    }

    public Long getStoragePerAccount() {
      return storagePerAccount;
    }

    public Integer getTotalAccounts() {
      return totalAccounts;
    }

    public Date getValidFrom() {
      return validFrom;
    }

    public Date getValidTo() {
      return validTo;
    }

    public Date getValidToNoGrace() {
      return validToNoGrace;
    }

    /**
     * Stores the list reference as given; a null here makes getAccounts return null.
     */
    public SubscriptionResult setAccounts(List<SubscriptionAccount> accounts) {
      this.accounts = accounts;
      return this;
    }

    public SubscriptionResult setCanceled(Date canceled) {
      this.canceled = canceled;
      return this;
    }

    public SubscriptionResult setCreated(Date created) {
      this.created = created;
      return this;
    }

    public SubscriptionResult setCurrentUserRole(UserRole role) {
      this.currentUserRole = role;
      return this;
    }

    public SubscriptionResult setDevicesPerAccount(Map<DeviceType, Integer> devicesPerAccount) {
      this.devicesPerAccount = devicesPerAccount;
      return this;
    }

    /**
     * Returns void, the one setter in this class that breaks a chain.
     */
    public void setDisabled(Date disabled) {
      this.disabled = disabled;
    }

    public SubscriptionResult setFeatures(Map<String, String> features) {
      this.features = features;
      return this;
    }

    public SubscriptionResult setInTrial(Boolean inTrial) {
      this.isInTrial = inTrial;
      return this;
    }

    public SubscriptionResult setLastPaymentManageUrl(String lastPaymentManageUrl) {
      this.lastPaymentManageUrl = lastPaymentManageUrl;
      return this;
    }

    public SubscriptionResult setLastPaymentOrigin(String lastPaymentOrigin) {
      this.lastPaymentOrigin = lastPaymentOrigin;
      return this;
    }

    public SubscriptionResult setLastPaymentPayload(Map<String, String> lastPaymentPayload) {
      this.lastPaymentPayload = lastPaymentPayload;
      return this;
    }

    public SubscriptionResult setLicenseType(String licenseType) {
      this.licenseType = licenseType;
      return this;
    }

    public SubscriptionResult setMasterId(String masterId) {
      this.masterId = masterId;
      return this;
    }

    public SubscriptionResult setMasterName(String masterName) {
      this.masterName = masterName;
      return this;
    }

    public SubscriptionResult setMaxAccounts(Integer maxAccounts) {
      this.maxAccounts = maxAccounts;
      return this;
    }

    public SubscriptionResult setMetadata(Map<String, String> metadata) {
      this.metadata = metadata;
      return this;
    }

    public SubscriptionResult setOrigin(SubscriptionOrigin subSource) {
      this.origin = subSource;
      return this;
    }

    public SubscriptionResult setPricingPlan(String pricingPlan) {
      this.pricingPlan = pricingPlan;
      return this;
    }

    public SubscriptionResult setPricingPlanTitle(String pricingPlanTitle) {
      this.pricingPlanTitle = pricingPlanTitle;
      return this;
    }

    public SubscriptionResult setProduct(String product) {
      this.product = product;
      return this;
    }

    public SubscriptionResult setProductTitle(String productTitle) {
      this.productTitle = productTitle;
      return this;
    }

    public SubscriptionResult setSettings(Map<String, String> settings) {
      this.settings = settings;
      return this;
    }

    public SubscriptionResult setSid(Long sid) {
      this.sid = sid;
      return this;
    }

    public SubscriptionResult setStoragePerAccount(Long storagePerAccount) {
      this.storagePerAccount = storagePerAccount;
      return this;
    }

    public SubscriptionResult setTotalAccounts(Integer totalAccounts) {
      this.totalAccounts = totalAccounts;
      return this;
    }

    public SubscriptionResult setValidFrom(Date validFrom) {
      this.validFrom = validFrom;
      return this;
    }

    public SubscriptionResult setValidTo(Date validTo) {
      this.validTo = validTo;
      return this;
    }

    public SubscriptionResult setValidToNoGrace(Date validToNoGrace) {
      this.validToNoGrace = validToNoGrace;
      return this;
    }

    /**
     * Leaves out validToNoGrace, disabled, productTitle, totalAccounts, currentUserRole and
     * isInTrial. Accounts print through SubscriptionAccount.toString and so include each device.
     */
    @Override
    public String toString() {
      return "SubscriptionResult" +
          "{product='" + product + '\'' +
          ", pricingPlan='" + pricingPlan + '\'' +
          ", licenseType='" + licenseType + '\'' +
          ", masterId='" + masterId + '\'' +
          ", masterName='" + masterName + '\'' +
          ", validFrom=" + validFrom +
          ", validTo=" + validTo +
          ", created=" + created +
          ", canceled=" + canceled +
          ", pricingPlanTitle='" + pricingPlanTitle + '\'' +
          ", maxAccounts=" + maxAccounts +
          ", storagePerAccount=" + storagePerAccount +
          ", devicesPerAccount=" + devicesPerAccount +
          ", features=" + features +
          ", settings=" + settings +
          ", metadata=" + metadata +
          ", accounts=" + accounts +
          ", origin=" + origin +
          ", lastPaymentPayload=" + lastPaymentPayload +
          ", lastPaymentOrigin='" + lastPaymentOrigin + '\'' +
          ", lastPaymentManageUrl='" + lastPaymentManageUrl + '\'' +
          ", sid=" + sid +
          '}';
    }
  }

  /**
   * Bean for one subscription event: a type string, a creation Date and a string payload map.
   */
  @Example("event")
  class SubscriptionEventResult implements Comparable<SubscriptionEventResult> {

    private Date created;
    private String type;
    private Map<String, String> payload;

    /**
     * Both constructors create an empty payload map, so getPayload is non-null until
     * setPayload(null).
     */
    public SubscriptionEventResult() {
      this.payload = new HashMap<String, String>();
    }

    public SubscriptionEventResult(String type) {
      this.payload = new HashMap<String, String>();
      this.type = type;
    }

    /**
     * Compares the other event's date with this one's, which reverses the usual order so that
     * sorting puts newer events first. Example: with e1 created at 10:00 and e2 at 11:00,
     * e1.compareTo(e2) is positive, so e2 sorts ahead. Both created dates must be set, because a
     * null getCreated() on either side throws NullPointerException.
     */
    @Override
    public int compareTo(SubscriptionEventResult subscriptionEventResult) {
      return subscriptionEventResult.getCreated().compareTo(getCreated());
    }

    public Date getCreated() {
      return created;
    }

    /**
     * Returns the stored map itself, so callers can add payload entries in place.
     */
    public Map<String, String> getPayload() {
      return payload;
    }

    public String getType() {
      return type;
    }

    public SubscriptionEventResult setCreated(Date created) {
      this.created = created;
      return this;
    }

    public SubscriptionEventResult setPayload(Map<String, String> payload) {
      this.payload = payload;
      return this;
    }

    /**
     * Returns void, unlike the two chaining setters above.
     */
    public void setType(String type) {
      this.type = type;
    }
  }

  /**
   * Bean for one period of a pricing plan, with from and to dates.
   */
  @Example("")
  class SubscriptionHistory {

    /**
     * Package-private, so only code in this package can read it. It replaces a null plan in both
     * the three-argument constructor and setPricingPlan.
     */
    static final String PRICING_PLAN_UNKNOWN = "Unknown";
    private String pricingPlan;
    private Date from;
    private Date to;

    public SubscriptionHistory() {
    }

    /**
     * Sets a fixed plan name and two separate Date objects for the current time.
     */
    public SubscriptionHistory(String key) {
      this.pricingPlan = "Business";
      this.from = new Date();
      this.to = new Date();
    }

    /**
     * A null plan becomes Unknown; from and to are stored as given, with no check that from
     * precedes to.
     */
    public SubscriptionHistory(String plan, Date from, Date to) {
      this.pricingPlan = (plan == null ? PRICING_PLAN_UNKNOWN : plan);
      this.from = from;
      this.to = to;
    }

    public Date getFrom() {
      return from;
    }

    public String getPricingPlan() {
      return pricingPlan;
    }

    public Date getTo() {
      return to;
    }

    public void setFrom(Date from) {
      this.from = from;
    }

    /**
     * Same null fallback as the constructor, so a null plan never survives a set; the no-argument
     * constructor is the only way to leave the plan null.
     */
    public void setPricingPlan(String pricingPlan) {
      this.pricingPlan = (pricingPlan == null ? PRICING_PLAN_UNKNOWN : pricingPlan);
    }

    public void setTo(Date to) {
      this.to = to;
    }
  }

  /**
   * Account reference made of an id and a name, taken by the -ext add-account commands in place of
   * a plain string.
   */
  class SubAccount {

    private String id;
    private String name;

    public SubAccount() {
    }

    public SubAccount(String id, String name) {
      this.id = id;
      this.name = name;
    }

    /**
     * Sets a fixed id and a fixed name.
     */
    public SubAccount(String str) {
      this.id = "test@pest.com";
      this.name = "Test Account 123";
    }

    /**
     * Wraps one account string as the id, with a null name.
     */
    public static SubAccount convert(String account) {
      return new SubAccount(account, null);
    }

    /**
     * Maps each string, in iteration order, into a new list. Duplicates are kept, an empty
     * collection gives an empty list, and a null collection throws NullPointerException in the
     * loop. Example: [a, b, a] becomes three SubAccounts with ids a, b and a and null names.
     */
    public static List<SubAccount> convert(Collection<String> accounts) {
      List<SubAccount> result = new ArrayList<SubAccount>();
      for (String account : accounts) {
        result.add(new SubAccount(account, null));
      }
      return result;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * Carries the in-app item ids for validate-active-plan.
   */
  class ValidatePlanRequest {

    private List<String> inAppItemIds;

    public ValidatePlanRequest() {
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show in the request.
     */
    public ValidatePlanRequest(List<String> inApps) {
      this.inAppItemIds = inApps;
    }

    public ValidatePlanRequest(String str) {
      // Arrays.asList returns a fixed-size list, so add or remove on this instance's
      // getInAppItemIds() throws UnsupportedOperationException.
      this.inAppItemIds = Arrays.asList("a.b.c", "a.b.c.1");
    }

    public List<String> getInAppItemIds() {
      return inAppItemIds;
    }

    public void setInAppItemIds(List<String> inAppItemIds) {
      this.inAppItemIds = inAppItemIds;
    }
  }

  /**
   * Reply to validate-active-plan, mapping each id to valid or invalid.
   */
  class ValidatePlanResponse {

    /**
     * Null after the no-argument constructor, so callers must check it before reading.
     */
    @Description("values: valid or invalid")
    private Map<String, Status> status;

    public ValidatePlanResponse() {
    }

    public ValidatePlanResponse(Map<String, Status> status) {
      this.status = status;
    }

    /**
     * Uses the same two keys as ValidatePlanRequest(String), one marked valid and one invalid.
     */
    public ValidatePlanResponse(String s) {
      this.status = new HashMap<String, Status>();
      status.put("a.b.c", Status.valid);
      status.put("a.b.c.1", Status.invalid);
    }

    public Map<String, Status> getStatus() {
      return status;
    }

    public void setStatus(Map<String, Status> status) {
      this.status = status;
    }

    /**
     * Only two values; there is no state for an id missing from the map, where get returns null.
     */
    public enum Status {
      valid,
      invalid
    }
  }

  /**
   * Result of merge-subscription: an outcome type plus the other user's email and name.
   */
  class MergeSubscriptionResult {

    /**
     * The three-argument constructor is the one that sets the other user's email and name; with
     * the single-argument constructor both stay null, whatever the type.
     */
    public enum Type {
      ok,
      alreadyOwnedByThisUser,
      alreadyOwnedByAnotherNamedUser
    }

    private Type type;
    private String anotherUserEmail;
    private String anotherUserName;

    public MergeSubscriptionResult() {
    }

    public MergeSubscriptionResult(Type type) {
      this.type = type;
    }

    /**
     * Sets all three fields at once; email and name are stored as given, even when the type is ok.
     */
    public MergeSubscriptionResult(Type type, String email, String name) {
      this.type = type;
      this.anotherUserEmail = email;
      this.anotherUserName = name;
    }

    public String getAnotherUserEmail() {
      return anotherUserEmail;
    }

    public String getAnotherUserName() {
      return anotherUserName;
    }

    public Type getType() {
      return type;
    }

    public void setAnotherUserEmail(String anotherUserEmail) {
      this.anotherUserEmail = anotherUserEmail;
    }

    public void setAnotherUserName(String anotherUserName) {
      this.anotherUserName = anotherUserName;
    }

    public void setType(Type type) {
      this.type = type;
    }
  }
}
