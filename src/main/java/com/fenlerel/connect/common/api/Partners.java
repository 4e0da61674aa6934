/*
 * Declares the partner command API as an interface of abstract methods, each tagged with a command
 * name, an authorisation set and per-argument names, descriptions and examples, followed by a Util
 * holder of example builders. The commands cover partner accounts, resellers, subscription-key
 * batches, subscriptions and transactions. Per the descriptions, a caller begins with login to get
 * a token for the other calls and ends with logout. Several commands share one Java name as
 * overloads, each with its own command string, so the argument list a caller writes decides which
 * command is meant. Paged lists return PaginatedResults and take a cursor string.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.AccountProfile;
import com.fenlerel.connect.common.beans.BillingPeriod;
import com.fenlerel.connect.common.beans.BlockedProfile;
import com.fenlerel.connect.common.beans.GroupEventInfo;
import com.fenlerel.connect.common.beans.GroupFileOrMember;
import com.fenlerel.connect.common.beans.GroupProfile;
import com.fenlerel.connect.common.beans.GroupSearchResult;
import com.fenlerel.connect.common.beans.ListSubKeysSortOptions;
import com.fenlerel.connect.common.beans.PaginatedResults;
import com.fenlerel.connect.common.beans.PartnerAccountId;
import com.fenlerel.connect.common.beans.PartnerAccountProfile;
import com.fenlerel.connect.common.beans.PartnerBatchProfile;
import com.fenlerel.connect.common.beans.PartnerProfile;
import com.fenlerel.connect.common.beans.PartnerResellerId;
import com.fenlerel.connect.common.beans.PartnerResellerProfile;
import com.fenlerel.connect.common.beans.PartnerSubInfo;
import com.fenlerel.connect.common.beans.PartnerSubscriptionKeyProfile;
import com.fenlerel.connect.common.beans.PartnerSubscriptionProfile;
import com.fenlerel.connect.common.beans.PartnerToken;
import com.fenlerel.connect.common.beans.PartnerTransactionProfile;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Transactionless;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.fenlerel.connect.common.io.Authorisation.Type.partner;
import static com.fenlerel.connect.common.io.Authorisation.Type.partner_nu;
import static com.fenlerel.connect.common.io.Authorisation.Type.partner_sign;

/**
 * The path segment and server settings are stated once on the interface rather than on each
 * method, so they apply alike to every command declared below.
 */
@Path("partners")
@Server(value = Server.Type.connect, resource = "/api")
public interface Partners {
    @Command(value = "account-change-pass")
    @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Change password of the currently account",
            "Needs old password to verify"})
    Void accountChangePass(
            @Param("old-password")
            @Description("Old password")
            @Example("old-password") String oldPass,
            @Param("new-password")
            @Description("New password")
            @Example("new-password") String newPass
    );

    /**
     * Takes only an email and a password, with no name argument; account-edit is the command here
     * that sets an account's name. The returned PartnerAccountId is the same type accountsList
     * returns for each element.
     */
    @Command(value = "account-create")
    @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create new partner account", "Only master account can execute this method",
            "Returns partner account info (id, name, email)"})
    PartnerAccountId accountCreate(
            @Param("email")
            @Description("Partner account email")
            @Example("partner-account@partner.com") String email,
            @Param("password")
            @Description("Partner account password")
            @Example("password") String password);

    @Command(value = "account-delete")
    @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Delete partner account", "Only master account can delete other accounts"})
    Void accountDelete(@Param("id") @Description("Account id") @Example("01234567890") Long accountId);

    @Command(value = "account-edit")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Edit partner account profile",
            "Master account can edit every account's profile",
            "Each account can edit his own profile",
            "Metadata is a free String to String map that should contain data such as phone, address, position, or anything else"})
    PartnerAccountProfile accountEdit(
            @Param("id")
            @Description("Partner account id")
            @Example("1234567890") Long id,

            @Param("email")
            @Description("Partner account new email")
            @Example("new-email@partner.com") String email,

            @Param("name")
            @Description("Partner account new name")
            @Example("New Name") String name,

            @Param("metadata")
            @Description("Partner account new metadata")
            @Example({"address", "position", "skype"}) Map<String, String> metadata
    );

    /**
     * Zero-argument overload of accountProfile and the only command whose authorisation set is
     * partner alone, without partner_sign. Calling accountProfile() selects
     * account-profile-current, while accountProfile(id) selects account-profile.
     */
    @Command(value = "account-profile-current")
    @Authorisation({partner})
    @Description("Returns complete account profile of the currently logged user")
    PartnerAccountProfile accountProfile();

    /**
     * Passing the caller's own id yields the same kind of profile as the zero-argument form.
     * Because the other overload takes no arguments, even a call written accountProfile(null)
     * resolves to this one.
     */
    @Command(value = "account-profile")
    @Authorisation({partner, partner_sign})
    @Description({"Returns complete account profile of the partner account for the id parameter",
            "If the ID parameter is the same as the ID of the logged-in partner account - the method will be executed",
            "Otherwise only master account has permissions to load other partner account's complete profile."})
    PartnerAccountProfile accountProfile(
            @Param("id")
            @Description("Partner account id")
            @Example("1234567890")
            Long id
    );

    @Command(value = "accounts-list")
        @Authorisation({partner, partner_sign})
    @Example({"account1", "account2", "account3"})
    @Description({"Returns a list of all accounts (id, name, email) of the partner",
            "Only master account can execute this method"})
    List<PartnerAccountId> accountsList();

    @Command(value = "partner-assign-batch")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Assign subscriptions key batch to a partner account in order to manage this batch")
    Void assignBatch(
            @Param("id")
            @Description("Batch id")
            @Example("abcdef")
            String batchId,
            @Param("user-id")
            @Description("Partner's account id")
            @Example("12345")
            Long userId
    );

    /**
     * The Java parameter subscriptionId is sent under the name id, paired with user-id exactly as
     * in partner-assign-batch. Subscription ids are Long values, the same kind that
     * partner-add-seats and partner-edit-subscription-master take under the name subscription.
     */
    @Command(value = "partner-assign-subscription")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Assign subscription to a partner account in order to manage this subscription")
    Void assignSubscription(
            @Param("id")
            @Description("Batch id")
            @Example("123456")
            Long subscriptionId,
            @Param("user-id")
            @Description("Partner's account id")
            @Example("12345")
            Long userId
    );

    /**
     * This command and the three after it, through batch-rename, take the batch id under the name
     * batch, not id as partner-assign-batch and partner-get-batch-details do, and their
     * Description arrays are empty. Delete returns Void, while disable, hide and rename return a
     * PartnerBatchProfile.
     */
    @Command(value = "batch-delete")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({})
    Void batchDelete(
            @Param("batch")
            @Description("Batch id")
            @Example("absc-1234-defg-7654")
            String batchId
    );

    /**
     * The flag is a primitive boolean, so every call sends an explicit true or false and null
     * cannot be passed; the same command takes either value.
     */
    @Command(value = "batch-disable")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({})
    PartnerBatchProfile batchDisable(
            @Param("batch")
            @Description("Batch id")
            @Example("absc-1234-defg-7654")
            String batchId,
            @Param("disable")
            @Description("Disable")
            @Example("true")
            boolean disable
    );

    /**
     * Shaped like batch-disable: a String batch id plus a primitive boolean that can never be
     * null, so a call always states the wanted hide value.
     */
    @Command(value = "batch-hide")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({})
    PartnerBatchProfile batchHide(
            @Param("batch")
            @Description("Batch id")
            @Example("absc-1234-defg-7654")
            String batchId,
            @Param("hide")
            @Description("Hide")
            @Example("true")
            boolean hide
    );

    /**
     * The new name is a plain String with no length or format stated in the signature. Batch names
     * are also set at creation through the batch-name argument of the partnerGenerateBatchWithName
     * overloads.
     */
    @Command(value = "batch-rename")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({})
    PartnerBatchProfile batchRename(
            @Param("batch")
            @Description("Batch id")
            @Example("absc-1234-defg-7654")
            String batchId,
            @Param("name")
            @Description("Batch name")
            @Example("My batch")
            String name
    );

    /**
     * Identifies the key by its string value rather than an id and takes the limit as a boxed
     * Integer, so null is admitted by the signature. It is the only command returning a single
     * PartnerSubscriptionKeyProfile; the key listings return that type inside PaginatedResults.
     */
    @Command(value = "edit-max-activations")
    @Authorisation({partner, partner_sign})
    @Example("")
    PartnerSubscriptionKeyProfile editMaxActivations(
            @Param("key")
            @Description("Subscription key")
            @Example("ABCD-EFGH")
            String key,
            @Param("activations")
            @Description("New max activations.")
            @Example("10")
            Integer maxActivations
    );

    @Command(value = "partner-edit")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Edit partner profile (name and metadata)", "Only master account can edit partner profile"})
    PartnerProfile editPartnerInfo(
            @Param("name")
            @Description("Partner new name")
            @Example("New Partner Name") String name,

            @Param("metadata")
            @Description("Partner new metadata")
            @Example({"fax", "phone", "vat", "address"}) Map<String, String> metadata);

    @Command(value = "list-key-activations")
        @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListKeys.class)
    @Transactionless
    PaginatedResults<PartnerSubInfo> listKeyActivations(
            @Param("id")
            @Description("Subscription key")
            @Example("1234567890") String key,
            @Param("cursor")
            @Description("Cursor for next page")
            @Example("Next page cursor") String cursor,
            @Param("newest-first")
            @Description("Newest first")
            @Example("Order most recent activations first; default: true") Boolean newestFirst,
            @Param("size")
            @Description("Result size; How much results to return; default : 20;")
            @Example("20") Integer rsize);

    @Command(value = "list-key-conversions")
        @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListKeys.class)
    @Transactionless
    PaginatedResults<PartnerSubInfo> listKeyConversions(
            @Param("id")
            @Description("Subscription key")
            @Example("1234567890") String key,
            @Param("cursor")
            @Description("Cursor for next page")
            @Example("Next page cursor") String cursor,
            @Param("newest-first")
            @Description("Newest first")
            @Example("Order most recent activations first; default: true") Boolean newestFirst,
            @Param("size")
            @Description("Result size; How much results to return; default : 20;")
            @Example("20") Integer rsize);

    @Command(value = "list-subsctiption-keys")
    @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListKeys.class)
    PaginatedResults<PartnerSubscriptionKeyProfile> listKeys(
            @Param("id") String batch,
            @Param("options") ListOptions lo
    );

    /**
     * Same shape as the unsorted key listing above, with ListSubKeysSortOptions in place of
     * ListOptions. The two have different Java names, so the option types may differ freely
     * without any overload question.
     */
    @Command(value = "list-subscription-keys-sorted")
    @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListKeys.class)
    PaginatedResults<PartnerSubscriptionKeyProfile> listKeysSorted(
            @Param("id") String batch,
            @Param("options") ListSubKeysSortOptions lo
    );

    /**
     * Takes no arguments, so the partner profile loaded is the caller's own; partner-edit returns
     * the same PartnerProfile type.
     */
    @Command(value = "partner-profile")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Load partner complete profile")
    PartnerProfile loadPartnerProfile();

    /**
     * The only command listing partner_nu instead of partner in its authorisation set. Returns the
     * PartnerToken that, per the descriptions, later calls depend on, so login comes first in a
     * session and logout last.
     */
    @Command(value = "login")
    @Authorisation({partner_nu, partner_sign})
    @Example("abcd-123")
    @Description({"Email + password login for a partner account. ",
            "Returns token that should be used in all partner API calls"})
    PartnerToken login(
            @Param("email")
            @Description("Partner account email")
            @Example("partner@partner.com") String email,
            @Param("password")
            @Description("Partner account password")
            @Example("password") String password);

    /**
     * Takes no arguments, so the token being invalidated is the one this call is made with, not
     * one named in a parameter.
     */
    @Command(value = "logout")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Logout partner account", "Invalidates the partner API token and no more calls can be made with it"})
    Void logout();

    @Command(value = "partner-add-seats")
        @Authorisation({partner, partner_sign})
    @Example("")
    PartnerSubscriptionProfile partnerAddSeats(
            @Param("subscription")
            @Example("1234567890")
            @Description("Subscription id") Long id,
            @Param("seats")
            @Example("3")
            Integer freeSeats);

    @Command(value = "partner-get-batch-details")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Retrieve single subscription keys batch profile by id",
            "If batch does not belong to this partner - ppAccessDenied error is returned",
            "if batch not found - ppBatchNotFound is returned"})
    PartnerBatchProfile partnerBatchDetails(
            @Description("Batch id")
            @Example("abcdef")
            @Param("id") String batchId);

    /**
     * Nine-argument overload: reseller, account, product, plan, seats, master, period, delta and
     * metadata, in that order. Metadata is declared as the concrete HashMap, unlike the Map on the
     * other create commands, so a caller holding another Map type must copy it into a HashMap. A
     * call with six arguments (reseller, product, plan, users, master, period) resolves instead to
     * partner-create-subscription.
     */
    @Command(value = "partner-create-sub-and-assign")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create subscription ('comples subscription', 'business subscription')",
            "Susbcription might be associated with a reseller, but not necessarily"})
    PartnerSubscriptionProfile partnerCreateSubscription(
            @Param("reseller")
            @Description("Reseller id")
            @Example("1234567890")
            Long resellerId,
            @Param("account")
            @Description("Assign to account id")
            @Example("1234567890")
            Long accountId,
            @Param("product")
            @Description("Product Id")
            @Example("OFFICESUITE_NOW")
            String product,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String plan,
            @Param("users")
            @Description("Number of seats in subscription")
            @Example("10")
            Integer seats,
            @Param("master")
            @Description("Master of the subscription")
            @Example("master@subscription.com")
            String master,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Length of billing period: 5, 6, 8")
            @Example("5")
            Integer delta,
            @Param("metadata")
            @Description("Meta data")
            HashMap<String, String> metadata);

    @Command(value = "partner-create-subscription")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create subscription ('comples subscription', 'business subscription')",
            "Susbcription might be associated with a reseller, but not necessarily"})
    PartnerSubscriptionProfile partnerCreateSubscription(
            @Param("reseller")
            @Description("Reseller id")
            @Example("1234567890")
            Long id,
            @Param("product")
            @Description("Product Id")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("users")
            @Description("Number of seats in subscription")
            @Example("10")
            Integer users,
            @Param("master")
            @Description("Master of the subscription")
            @Example("master@subscription.com")
            String master,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period);

    /**
     * Argument order is the six-argument create plus delta and a Map of metadata at the end:
     * reseller, product, plan, users, master, period, delta, metadata. Compared with
     * partner-create-sub-and-assign it lacks the account argument and accepts any Map, not only a
     * HashMap.
     */
    @Command(value = "partner-create-subscription-delta")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create subscription ('comples subscription', 'business subscription')",
            "Susbcription might be associated with a reseller, but not necessarily"})
    PartnerSubscriptionProfile partnerCreateSubscriptionDelta(
            @Param("reseller")
            @Description("Reseller id")
            @Example("1234567890")
            Long id,
            @Param("product")
            @Description("Product Id")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("users")
            @Description("Number of seats in subscription")
            @Example("10")
            Integer users,
            @Param("master")
            @Description("Master of the subscription")
            @Example("master@subscription.com")
            String master,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Length of billing period: 5, 6, 8")
            @Example("5")
            Integer delta,
            @Param("metadata")
            @Description("Meta data")
            Map<String, String> metadata);

    /**
     * The six-argument create plus metadata, with no delta. Across the create commands the
     * combinations are: neither delta nor metadata, metadata only (this one), both, and both with
     * an account; no variant takes a delta without metadata.
     */
    @Command(value = "partner-create-subscription-with-meta")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create subscription ('complex subscription', 'business subscription')",
            "Susbcription might be associated with a reseller, but not necessarily",
            "Additional metadata parameter to store information such as company name"})
    PartnerSubscriptionProfile partnerCreateSubscriptionWithMeta(
            @Param("reseller")
            @Description("Reseller id")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("users")
            @Description("Number of seats in subscription")
            @Example("10")
            Integer users,
            @Param("master")
            @Description("Master of the subscription")
            @Example("master@subscription.com")
            String master,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("metadata")
            @Description("Meta data")
            Map<String, String> metadata);

    /**
     * Identifies the subscription by the key it was created with rather than by subscription id,
     * so only the key string is needed. The single-use condition in the description cannot be
     * checked from this signature.
     */
    @Command(value = "partner-disable-sub-with-key")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Disable a subscription if the subscription is created ",
            "with a subscription key and the key is a single-use only"})
    Void partnerDisableSubscriptionWithKey(
            @Param("key")
            @Description("Subscription key")
            @Example("ABCD-EFGH")
            String key
    );

    /**
     * The new master is an email-shaped string, per its example, sent as new-master, whereas the
     * create commands send the same role as master.
     */
    @Command(value = "partner-edit-subscription-master")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Edit subscription master")
    PartnerSubscriptionProfile partnerEditSubscriptionMaster(
            @Param("subscription")
            @Description("Subscription id")
            @Example("1234567890")
            Long id,
            @Param("new-master")
            @Description("New Master of the subscription")
            @Example("master@subscription.com")
            String master);

    /**
     * Takes the whole metadata map as one argument; the signature does not say whether the map
     * replaces or merges with the stored one.
     */
    @Command(value = "partner-edit-subscription-meta")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Edit subscription metadata")
    PartnerSubscriptionProfile partnerEditSubscriptionMeta(
            @Param("subscription")
            @Description("Subscription id")
            @Example("1234567890")
            Long id,
            @Param("metadata")
            @Description("Meta data")
            Map<String, String> metadata);

    /**
     * Two-argument overload: a call of the form (id, period) selects this command, while (id,
     * period, 1) selects partner-extend-subscription-delta.
     */
    @Command(value = "partner-extend-subscription")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Extend subscription ('complex subscription', 'business subscription') for a certain amount of time")
    PartnerSubscriptionProfile partnerExtendSubscription(
            @Param("subscription")
            @Description("Subscription id")
            @Example("1234567890")
            Long id,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period);

    /**
     * Delta here is a boxed Integer, whereas the batch-generation commands take delta as a
     * primitive int, so null can be passed here but not there. The description counts billing
     * periods, so delta 3 with a monthly period names three monthly periods.
     */
    @Command(value = "partner-extend-subscription-delta")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Extend subscription ('complex subscription', 'business subscription') for a certain amount of time")
    PartnerSubscriptionProfile partnerExtendSubscription(
            @Param("subscription")
            @Description("Subscription id")
            @Example("1234567890")
            Long id,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Number billing periods")
            @Example("1") Integer delta);

    /**
     * Six arguments beginning with a Long reseller id. The other six-argument overload,
     * partner-gen-batch-id, begins with a String batch id and has no delta, and that first
     * argument type keeps the two apart: (1234567890L, product, "personal", period, 4, 200)
     * resolves here. Delta is a primitive int and must always be supplied, while count is a boxed
     * Integer.
     */
    @Command(value = "partner-gen-batch-px")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count);

    /**
     * Five arguments, the smallest partnerGenerateBatch overload, with no batch id, delta or
     * activation limit. It is the only overload whose fifth argument is count; elsewhere that
     * position holds period or delta.
     */
    @Command(value = "partner-gen-batch")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count);

    /**
     * Nine arguments, with a caller-chosen batch id first and the account to assign to third.
     * partnerGenerateBatchWithName has an overload with exactly these parameter types, so whether
     * the first String is a batch id or a batch name is decided by the method called, not by the
     * arguments.
     */
    @Command(value = "partner-gen-batch-and-assign")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("batch-id")
            @Description("Batch id; cannot be null")
            @Example("batch123")
            String batchId,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("account")
            @Description("Assign to account id; might be null")
            @Example("1234567890")
            Long accountId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count,
            @Param("activations")
            @Description("Number of activations per keys")
            @Example("200") Integer maxActivations
    );

    /**
     * The largest overload at ten arguments: partner-gen-batch-and-assign plus a trailing seat
     * count. Per its description, num-seats matters for business-plan subscriptions; as a boxed
     * Integer it can be passed as null.
     */
    @Command(value = "partner-gen-batch-wth-seats")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("batch-id")
            @Description("Batch id; cannot be null")
            @Example("batch123")
            String batchId,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("account")
            @Description("Assign to account id; might be null")
            @Example("1234567890")
            Long accountId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count,
            @Param("activations")
            @Description("Number of activations per keys")
            @Example("200") Integer maxActivations,
            @Param("num-seats")
            @Description("Number of seats if subscription is of business plan")
            @Example("15") Integer subscriptionSeats
    );

    /**
     * Seven arguments: batch id, reseller, product, plan, period, delta and count, with no account
     * and no activation limit. It is the only seven-argument partnerGenerateBatch overload, so the
     * argument count alone selects it.
     */
    @Command(value = "partner-gen-batch-id-px")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("batch-id")
            @Description("Batch id; cannot be null")
            @Example("batch123")
            String batchId,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count);

    /**
     * Eight arguments: the seven of partner-gen-batch-id-px plus a trailing activation limit.
     * Dropping the account argument from partner-gen-batch-and-assign gives the same list.
     */
    @Command(value = "partner-gen-batch-id-px-nact")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("batch-id")
            @Description("Batch id; cannot be null")
            @Example("batch123")
            String batchId,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count,
            @Param("activations")
            @Description("Number of activations per keys")
            @Example("200") Integer maxActivations);

    /**
     * Six arguments with a caller-chosen batch id but no delta. Compared with partner-gen-batch-px
     * it gives up the int delta for a leading String batch id, which is what keeps the two
     * six-argument signatures distinct.
     */
    @Command(value = "partner-gen-batch-id")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatch(
            @Param("batch-id")
            @Description("Batch id; cannot be null")
            @Example("batch123")
            String batchId,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count);

    /**
     * The partnerGenerateBatchWithName overloads mirror the batch-id ones with batch-name in the
     * first position; this is the nine-argument form with account and activation limit. Unlike the
     * batch-id overloads, none takes a seat count.
     */
    @Command(value = "partner-gen-batch-with-name-and-assign")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatchWithName(
            @Param("batch-name")
            @Description("Batch name; 'Example test batch'")
            @Example("Example test batch")
            String batchName,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("account")
            @Description("Assign to account id; might be null")
            @Example("1234567890")
            Long accountId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count,
            @Param("activations")
            @Description("Number of activations per keys")
            @Example("200") Integer maxActivations
    );

    /**
     * Seven arguments: name, reseller, product, plan, period, int delta and count. It is the only
     * seven-argument partnerGenerateBatchWithName overload, so the argument count selects it.
     */
    @Command(value = "partner-gen-batch-name-px")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatchWithName(
            @Param("batch-name")
            @Description("Batch name; 'Example test batch'")
            @Example("Example test batch")
            String batchName,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count);

    /**
     * Eight arguments: partner-gen-batch-name-px plus the activation limit, which is
     * partner-gen-batch-with-name-and-assign without its account argument.
     */
    @Command(value = "partner-gen-batch-name-px-nact")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatchWithName(
            @Param("batch-name")
            @Description("Batch name; 'Example test batch'")
            @Example("Example test batch")
            String batchName,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("delta")
            @Description("Billing period delta; number of months, or years")
            @Example("4") int delta,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count,
            @Param("activations")
            @Description("Number of activations per keys")
            @Example("200") Integer maxActivations
    );

    /**
     * Six arguments with no delta and no activation limit; among the four named overloads it is
     * the only one where count directly follows period.
     */
    @Command(value = "partner-gen-batch-name")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Generate new subscriptions key batch",
            "The batch must be associated with a pricing plan and period",
            "Batch might be associated with a reseller, but not necessarily"})
    PartnerBatchProfile partnerGenerateBatchWithName(
            @Param("batch-name")
            @Description("Batch name; 'Example test batch'")
            @Example("Example test batch")
            String batchName,
            @Param("reseller")
            @Description("Reseller id; might be null")
            @Example("1234567890")
            Long resellerId,
            @Param("product")
            @Description("Product Id; Always 'OFFICESUITE_NOW'")
            @Example("OFFICESUITE_NOW")
            String productId,
            @Param("plan")
            @Description("Pricing plan id")
            @Example("personal")
            String planId,
            @Param("period")
            @Description("Billing period; values: monthly, yearly")
            @Example("monthly")
            BillingPeriod period,
            @Param("count")
            @Description("Number of subscription keys")
            @Example("200") Integer count);

    /**
     * Filters by reseller id and pages with a cursor, sent as id and cursor. Both are object
     * types, so the signature admits a null reseller id or a null cursor.
     */
    @Command(value = "partner-list-batches")
        @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListBatches.class)
    PaginatedResults<PartnerBatchProfile> partnerListBatches(
            @Param("id")
            @Example("1234567890")
            @Description("Reseller id")
            Long resellerId,

            @Param("cursor")
            @Example("Next page cursor")
            @Description("Cursor for next page")
            String cursor);

    @Command(value = "partner-list-subscriptions")
        @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListSubscriptions.class)
    PaginatedResults<PartnerSubscriptionProfile> partnerListSubscriptions(
            @Param("id")
            @Example("1234567890")
            @Description("Reseller id")
            Long resellerId,
            @Param("cursor")
            @Example("Next page cursor")
            @Description("Cursor for next page")
            String cursor);

    /**
     * Takes only a cursor; unlike the batch and subscription lists it has no reseller filter.
     */
    @Command(value = "partner-list-transactions")
        @Authorisation({partner, partner_sign})
    @Example(builder = Util.PartnerListTransactions.class)
    PaginatedResults<PartnerTransactionProfile> partnerListTransactions(
            @Param("cursor")
            @Description("Cursor for next page")
            @Example("Next page cursor") String cursor);

    /**
     * Returns a PartnerResellerId, the element type resellers-list returns. The Java parameter
     * resellerName is sent as name.
     */
    @Command(value = "reseller-create")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create new partner reseller", "Only master account can create reseller"})
    PartnerResellerId resellerCreate(

            @Param("email")
            @Description("Reseller notification email")
            @Example("email@reseller.com") String email,

            @Param("name")
            @Description("Reseller name")
            @Example("Reseller Name") String resellerName);

    @Command(value = "reseller-create-with-meta")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Create new partner reseller with metadata", "Only master account can create reseller"})
    PartnerResellerId resellerCreateWithMeta(

            @Param("email")
            @Description("Reseller notification email")
            @Example("email@reseller.com") String email,

            @Param("name")
            @Description("Reseller name")
            @Example("Reseller Name") String resellerName,

            @Param("metadata")
            @Example({"address", "phone", "notes"})
            @Description("Reseller new metadata")
            Map<String, String> metadata);

    /**
     * Takes only the reseller id. reseller-set-active with false is the other command here that
     * removes a reseller from resellers-list.
     */
    @Command(value = "reseller-delete")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Delete reseller", "Only master account can delete resellers",
            "Reseller will not be deleted and an error will be thrown 'ppResellerHasReferences' if reseller is reffered by any subscription or any subscription key batch"})
    Void resellerDelete(
            @Param("id")
            @Description("Reseller id")
            @Example("1234567890") Long resellerId);

    /**
     * Edits email, name and metadata together, each an object type the signature lets be null. The
     * active state is not among them; within this interface only reseller-set-active changes it.
     */
    @Command(value = "reseller-edit")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Edit reseller profile (name, email, metadata)",
            "Metadata is a free string to string map to keep data such as fax, skype, address, contract No, etc.",
            "Only master account can edit resellers"})
    PartnerResellerProfile resellerEdit(
            @Param("id")
            @Description("Reseller id")
            @Example("1234567890") Long resellerId,

            @Param("email")
            @Description("Reseller new email")
            @Example("new-email@reseller.com") String email,

            @Param("name")
            @Description("Reseller new name")
            @Example("New Name") String name,

            @Param("metadata")
            @Example({"address", "phone", "notes"})
            @Description("Reseller new metadata")
            Map<String, String> metadata);

    /**
     * Returns the full PartnerResellerProfile for one id, the single-item counterpart of
     * resellers-list-profiles.
     */
    @Command(value = "reseller-load-profile")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description("Load complete profile of a reseller")
    PartnerResellerProfile resellerLoadProfile(
            @Param("id")
            @Description("Reseller id")
            @Example("1234567890") Long resellerId);

    /**
     * The flag is a primitive boolean, so every call states the target state explicitly;
     * activating and deactivating both go through this one command.
     */
    @Command(value = "reseller-set-active")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Set reseller state to active/inactive",
            "Only master account can activate/deactivate resellers",
            "If a reseller is set to inactive - it will not appear in 'resellers-list'"})
    Void resellerSetActive(
            @Param("id")
            @Description("Reseller id")
            @Example("1234567890") Long resellerId,
            @Param("active")
            @Description("flag to activate/deactivate")
            @Example("false") boolean active);

    /**
     * Returns a plain List of id, name and email entries with no cursor argument. Per
     * reseller-set-active's description, inactive resellers are left out of this list.
     */
    @Command(value = "resellers-list")
        @Authorisation({partner, partner_sign})
    @Example("")
    @Description({"Load resellers info list (only id, name, email)",
            "Complete reseller profile is obtained via 'reseller-load-profile'"})
    List<PartnerResellerId> resellersList();

    @Command(value = "resellers-list-profiles")
        @Authorisation({partner, partner_sign})
    List<PartnerResellerProfile> resellersListProfiles();

    /**
     * Declared inside an interface, Util is implicitly public and static, and its builder classes
     * are declared public static, so annotations can name them as Util.PartnerListKeys and the
     * like. Every builder follows one pattern: make two sample items and wrap them in a
     * PaginatedResults together with a freshly generated random UUID string.
     */
    class Util {
        /**
         * Builds two GroupProfile samples from different constructor strings.
         */
        public static class GroupProfileResults implements Example.Builder {
            @Override
            public PaginatedResults<GroupProfile> build() {
                GroupProfile profile = new GroupProfile("test1");
                GroupProfile profile2 = new GroupProfile("test2");
                // UUID.randomUUID gives a random version-4 UUID and toString its 36-character
                // hyphenated form, so two builds share this first argument only by chance.
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(profile, profile2));
            }
        }

        /**
         * Builds two blocked entries whose block times differ by four hours, one at build time and
         * one earlier.
         */
        public static class BlockedProfileResults implements Example.Builder {
            @Override
            public PaginatedResults<BlockedProfile> build() {
                BlockedProfile profile = new BlockedProfile();
                profile.setProfile(new AccountProfile("test1"));
                // new Date() records the build moment. The second time comes from a separate
                // Calendar read, so the gap is four hours plus the brief time between the two
                // reads.
                profile.setBlocked(new Date());

                BlockedProfile profile2 = new BlockedProfile();
                // Calendar.getInstance starts at the current time in the default time zone and
                // locale.
                Calendar calendar = Calendar.getInstance();
                // add with a negative amount carries into the day: built at 02:30, the result is
                // 22:30 on the previous day, never an out-of-range hour.
                calendar.add(Calendar.HOUR_OF_DAY, -4);
                // getTime converts the adjusted Calendar into the Date that setBlocked takes.
                profile2.setBlocked(calendar.getTime());
                profile2.setProfile(new AccountProfile("test2"));

                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(profile, profile2));
            }
        }


        /**
         * Builds two GroupFileOrMember samples from the strings "1" and "2".
         */
        public static class GroupFileOrMemberResults implements Example.Builder {
            @Override
            public PaginatedResults<GroupFileOrMember> build() {
                GroupFileOrMember profile = new GroupFileOrMember("1");
                GroupFileOrMember profile2 = new GroupFileOrMember("2");
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(profile, profile2));
            }
        }

        /**
         * Builds two GroupSearchResult samples from the strings "1" and "2", in the same pattern
         * as the builder above.
         */
        public static class GroupSearchResults implements Example.Builder {
            @Override
            public PaginatedResults<GroupSearchResult> build() {
                GroupSearchResult profile = new GroupSearchResult("1");
                GroupSearchResult profile2 = new GroupSearchResult("2");
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(profile, profile2));
            }
        }

        /**
         * Both samples get the same constructor string and differ only by event ids 1 and 2, set
         * after construction; the L suffix makes those literals long values.
         */
        public static class GroupEventInfoResults implements Example.Builder {
            @Override
            public PaginatedResults<GroupEventInfo> build() {
                GroupEventInfo info = new GroupEventInfo("test");
                info.setEventId(1L);
                GroupEventInfo info2 = new GroupEventInfo("test");
                info2.setEventId(2L);
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(info, info2));
            }
        }

        public static class PartnerListTransactions implements Example.Builder {
            @Override
            public PaginatedResults<PartnerTransactionProfile> build() {
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(new PartnerTransactionProfile(), new PartnerTransactionProfile()));
            }
        }

        public static class PartnerListSubscriptions implements Example.Builder {
            @Override
            public PaginatedResults<PartnerSubscriptionProfile> build() {
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(new PartnerSubscriptionProfile(), new PartnerSubscriptionProfile()));
            }
        }

        /**
         * Referenced by four commands: list-key-activations, list-key-conversions and both key
         * listings. Builds its two key profiles from the same constructor string.
         */
        public static class PartnerListKeys implements Example.Builder {
            @Override
            public PaginatedResults<PartnerSubscriptionKeyProfile> build() {
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(new PartnerSubscriptionKeyProfile(""), new PartnerSubscriptionKeyProfile("")));
            }
        }

        public static class PartnerListBatches implements Example.Builder {
            @Override
            public PaginatedResults<PartnerBatchProfile> build() {
                return new PaginatedResults<>(UUID.randomUUID().toString(), Arrays.asList(new PartnerBatchProfile(), new PartnerBatchProfile()));
            }
        }
    }
}
