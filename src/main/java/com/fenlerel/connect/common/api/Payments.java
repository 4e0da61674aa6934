/*
 * Defines the payments commands, with their command names, parameter names, examples and
 * descriptions held in annotations, together with the request and result beans they take and
 * return. The commands check payment validity, load feature sets for a product, in-app items, keys
 * and payments, save and list payments, and report upload and channel-product data. Each bean is a
 * mutable holder with a no-argument constructor, a one-String constructor that ignores its
 * argument and either leaves fields unset or fills sample values, and full constructors.
 * FeaturesResult is the shared unit: ExtendedFeaturesResult and BulkFeatureResult nest it per user
 * and per id, and ValidPayment converts its Status. Several commands name a result builder in
 * @Blockable, and FeaturesResult carries its own.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.DeviceType;
import com.fenlerel.connect.common.beans.ExtendedFeaturesRequest;
import com.fenlerel.connect.common.beans.PricingPlanConfigs;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Blockable;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.ResultBuilder;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Zip;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The path and server annotations sit on the interface, so every command below shares the
 * "payments" path and the "/api" resource of the connect server.
 */
@Path("payments")
@Server(value = Server.Type.connect, resource = "/api")
public interface Payments {

    /**
     * Request body for getChannelProducts with no fields, so any instance carries no data; the
     * command's own description asks callers to pass null.
     */
    public class ChannelProductsRequest {

        public ChannelProductsRequest() {

        }

    }

    /**
     * One channel product tied to the caller's device: its channel and country, a product code, a
     * display name, a rating link, and when it was activated.
     */
    public class ChannelProductActivation {

        private String channel;

        private Date activated;

        private String name;

        private String country;

        private String product;

        private String rateProductUrl;

        public ChannelProductActivation(){

        }

        /**
         * Ignores its argument and delegates to the full constructor with fixed sample values,
         * stamping the activation with the current time.
         */
        public ChannelProductActivation(String dummy){
            this(new Date(), "UK Amazon 2021 personal", "amazon", "UK", "B07YL26SD9", "https://www.amazon.co.uk/review/create-review/?ie=UTF8&channel=glance-detail&asin=B07YL26SD9");
        }

        /**
         * Stores every argument as given, nulls included; note the order puts activated and name
         * before channel, unlike the field declarations.
         */
        public ChannelProductActivation(Date activated, String name, String channel, String country, String product, String rateProductUrl) {
            this.activated = activated;
            this.name = name;
            this.channel = channel;
            this.country = country;
            this.product = product;
            this.rateProductUrl = rateProductUrl;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public Date getActivated() {
            return activated;
        }

        public void setActivated(Date activated) {
            this.activated = activated;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getRateProductUrl() {
            return rateProductUrl;
        }

        public void setRateProductUrl(String rateProductUrl) {
            this.rateProductUrl = rateProductUrl;
        }

    }

    /**
     * Blockable names ResultBuilder.ValidPaymentStatus as its builder, while the other
     * user-authorised commands below name other ResultBuilder types. The result's status is a
     * ValidPayment, which fromFeaturesResultStatus can derive from a FeaturesResult.Status.
     */
    @Authorisation(Authorisation.Type.user)
    @Blockable(ResultBuilder.ValidPaymentStatus.class)
    @Command("has-valid-payment")
    @Example("test")
    ValidPaymentStatus hasValidPayment(@Param("product-id") @Example("office_suite_premium") String pId);

    /**
     * Single-product form; the two-argument overload below adds an in-app id under a separate
     * command name, so both can coexist despite sharing the Java name getFeatures.
     */
    @Command("get-features")
    @Description("Load subscription features for account. ")
    @Example("features")
    @Authorisation(Authorisation.Type.user)
    @Blockable(FeaturesResult.BlockableBuilder.class)
    FeaturesResult getFeatures(@Param("product") @Example("OFFICESUITE_NOW") String pId);

    /**
     * Java overloading lets this share the name getFeatures with the method above; the command
     * string and the extra "inappid" parameter are what set the two apart.
     */
    @Command("get-features-inapp")
    @Description("Load features for inapp")
    @Example("features-for-inapp")
    FeaturesResult getFeatures(@Param("product") @Example("OFFICESUITE_NOW") String pId, @Param("inappid") @Example("com.fenlerel.office.oneoff") String inAppProductId);

    /**
     * Returns one FeaturesResult for the account plus one per requested in-app id, packed as
     * BulkFeatureResult's user and inapps entries.
     */
    @Command("get-bulk-features")
    @Description("Load subscription features for account and for inApp items.")
    @Example("features")
    BulkFeatureResult getBulkFeatures(@Param("product") @Description("Product identifier") @Example("OFFICESUITE_NOW") String pId,
                                      @Param("in-app-items") @Description("List of ids for inApp items, for which to return features.") @Example({"2", "5"}) List<String> inAppIds);

    /**
     * Extends getBulkFeatures with a list of payment ids while returning the same
     * BulkFeatureResult shape.
     */
    @Command("get-all-features")
    @Description("Load subscription features for account and for inApp items.")
    @Example("features")
    BulkFeatureResult getAllFeatures(@Param("product") @Description("Product identifier") @Example("OFFICESUITE_NOW") String pId,
                                      @Param("in-app-items") @Description("List of ids for inApp items, for which to return features.") @Example({"2", "5"}) List<String> inAppItemIds,
                                      @Param("payments") @Description("List of payment ids, for which to return features.") @Example({"GPA.1.2.3", "GPA.3.2.1"}) List<String> paymentIds);

    /**
     * Takes all ids in one request bean rather than separate parameters; the answer separates them
     * into ExtendedFeaturesResult's user, inapps, keys and payments members.
     */
    @Command("get-extended-features")
    @Description("Load extended features for product, inapps and keys.")
    ExtendedFeaturesResult getExtendedFeatures(@Param("extended-features-request") @Description("Object containing product, inapps and keys for which the client would like to obtain information") ExtendedFeaturesRequest extendedFeaturesRequest);

    @Authorisation(Authorisation.Type.user)
    @Blockable(ResultBuilder.SavePaymentResult.class)
    @Command("save-payment")
    @Example("yes")
    @Description("")
    SavePaymentResult savePayment(@Param("payment") @Example("valid-payment") @Zip PaymentIn paymentIn);

    /**
     * Batch form of savePayment: the list of PaymentIn goes in under "payments" and the reply maps
     * each payment to its own SavePaymentResult.
     */
    @Authorisation(Authorisation.Type.user)
    @Blockable(ResultBuilder.SavePaymentResult.class)
    @Command("save-payments")
    @Description({"Saves multiple payments", "Returns map - payemntId to SavePaymentResult"})
    @Example({"123456", "123457"})
    Map<String, SavePaymentResult> savePayments(@Param("payments") @Example({"payment1", "payment2"}) @Zip List<PaymentIn> payments);

    /**
     * Its Blockable builder is ResultBuilder.EmptyList, matching the List return type; the filter
     * restricts results by FilterType and a created-date range.
     */
    @Authorisation(Authorisation.Type.user)
    @Blockable(ResultBuilder.EmptyList.class)
    @Command("load-payments-info")
    @Example({"a","b"})
    @Description("Method to extract information about payments of the current user")
    List<PaymentInfo> loadPaymentsInfo(@Param("filter") @Example("filter") @Description("filter payments returned") PaymentsFilter filter);

    /**
     * Looks up one payment by its string id and returns a PaymentInfo, whose fields include device
     * names and tokens alongside the validity dates.
     */
    @Authorisation(Authorisation.Type.user)
    @Blockable(ResultBuilder.Void.class)
    @Command("load-payment-info")
    @Example("")
    @Description("Method to extract information about a payment of the current user")
    PaymentInfo loadPaymentInfo(@Param("payment") @Description("string id of the payment") @Example("1234567890") String paymentId);

    /**
     * Returns java.lang.Void, whose only possible value is null, so callers get no data back; the
     * status argument is one of the two UpdatePaymentStatus constants.
     */
    @Authorisation(Authorisation.Type.user)
    @Blockable(ResultBuilder.Void.class)
    @Command("update-payment")
    @Description("Ping payment on create of application. Validity will be extended with X days")
    Void updatePayment(@Param("payment") @Example("1234567890") String paymentId, @Param("status") @Example("valid") UpdatePaymentStatus status);

    /**
     * Takes a product name and a list of in-app id strings and returns a PricingPlanConfigs bean;
     * it carries no Authorisation annotation.
     */
    @Command("get-plans-by-inapps")
    @Example("")
    @Description("Retrieve detailed information about pricing plans based on inapp ids array")
    PricingPlanConfigs getPlansByInApps(@Param("product") @Description("Pricing plan product") @Example("OFFICESUITE_NOW") String product,
                                        @Param("inapps") @Description("List of inapp items as strings") @Example("['a.b.c', 'd.e.f']") List<String> inapps);

    /**
     * Takes no parameters; the result pairs a level name with the MIME types and file extensions
     * allowed at that level.
     */
    @Command("get-upload-level")
    @Example("uploadLevel")
    @Authorisation(Authorisation.Type.user)
    @Description("Method to get the information which are the allowed file types in Drive that can be uploaded")
    UploadLevelResult getUploadLevel();

    /**
     * Returns a list of ChannelProductActivation, each with channel, country, product, name,
     * rating link and activation time.
     */
    @Command("get-channel-products")
    @Example("")
    @Description("Retrieve list of all channel products associated with the caller device")
    List<ChannelProductActivation> getChannelProducts(@Param("request") @Description("Request, leave null for now") ChannelProductsRequest channelProductsRequest);

    /**
     * The no-argument constructor starts with two empty mutable sets, so getters return non-null
     * sets until a setter or the full constructor replaces them.
     */
    @Example("")
    class UploadLevelResult {

        private String level;

        /**
         * Getters hand out this set itself, so callers that add to it change the result in place.
         */
        private Set<String> mimeTypes = new HashSet<>();

        private Set<String> extensions = new HashSet<>();

        public UploadLevelResult() {

        }

        /**
         * Stores the passed sets as given, so a null argument replaces the empty default with
         * null.
         */
        public UploadLevelResult(String level, Set<String> mimeTypes, Set<String> extensions) {
            this.level = level;
            this.mimeTypes = mimeTypes;
            this.extensions = extensions;
        }

        public Set<String> getExtensions() {
            return extensions;
        }

        public String getLevel() {
            return level;
        }

        public Set<String> getMimeTypes() {
            return mimeTypes;
        }

        public void setExtensions(Set<String> extensions) {
            this.extensions = extensions;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMimeTypes(Set<String> mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

    }

    /**
     * Status argument for updatePayment.
     */
    enum UpdatePaymentStatus {
        valid,
        finished
    }

    /**
     * Validity outcome reported by hasValidPayment; paymentNotUpdatedRecently has no counterpart
     * in FeaturesResult.Status, so the converter below never returns it.
     */
    enum ValidPayment {
        yes,
        no,
        tooManyDevices,
        paymentExpired,
        paymentNotUpdatedRecently;

        /**
         * Maps each of the four FeaturesResult.Status constants to its counterpart, with expired
         * becoming paymentExpired. Switching on a null status throws NullPointerException before
         * any case runs.
         */
        public static ValidPayment fromFeaturesResultStatus(FeaturesResult.Status status) {
            switch (status) {
                case yes:
                    return yes;
                case expired:
                    return paymentExpired;
                case no:
                    return no;
                case tooManyDevices:
                    return tooManyDevices;
            }
            // Reached only for a status with no case above; each of the four current constants
            // returns inside the switch.
            return null;
        }

    }

    /**
     * Both fields start null, and the String constructor ignores its argument and leaves them so.
     */
    @Example("")
    class ValidPaymentStatus {
        private ValidPayment status;
        private Date expires;

        public ValidPaymentStatus() {

        }

        public ValidPaymentStatus(String dummyParameter) {

        }

        public ValidPaymentStatus(ValidPayment status) {
            this.status = status;
        }

        /**
         * Expires may be passed as null, which toString then omits.
         */
        public ValidPaymentStatus(ValidPayment status, Date expires) {
            this.status = status;
            this.expires = expires;
        }

        public Date getExpires() {
            return expires;
        }

        public ValidPayment getStatus() {
            return status;
        }

        public void setExpires(Date expires) {
            this.expires = expires;
        }

        public void setStatus(ValidPayment status) {
            this.status = status;
        }

        /**
         * Joins status and expiry with a tab, for example yes followed by a tab and the date, or
         * just no when expires is null.
         */
        @Override
        public String toString() {
            return status + (expires != null ? "\t" + expires : "");
        }

    }

    /**
     * Payment fields shared by PaymentIn; payload is a free-form string map and trial is set only
     * through its setter, as no constructor assigns it.
     */
    class PaymentBase {

        /**
         * Public sample id.
         */
        public final static String SAMPLE_ID = "1234567890";

        private String id;

        private String product;

        private Date validFrom;

        private Date validTo;

        private String origin;

        private String inAppItemId;

        /**
         * Stays null through the no-argument and full constructors unless a map is passed, so
         * callers reading it must allow for null.
         */
        private Map<String, String> payload;

        /**
         * Boxed Boolean, so it has three states: true, false, or null when never set, which is the
         * case after every constructor.
         */
        private Boolean trial;

        public PaymentBase() {

        }

        /**
         * Ignores its argument and fills a sample payment: a random UUID id, no product, a fixed
         * origin and in-app id, and a two-entry payload.
         */
        public PaymentBase(String dummy) {
            this.id = UUID.randomUUID().toString();
            this.product = null;
            this.validFrom = new Date(System.currentTimeMillis());
            // Validity runs thirty days from now: TimeUnit.DAYS.toMillis(30) is 2,592,000,000 ms
            // added to the current time. The two clock reads are separate calls, so validFrom and
            // validTo can differ by slightly more than that.
            this.validTo = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30));
            this.origin = "PAYPAL_ACTIVATION";
            this.inAppItemId = "com.fenlerel.web.officepremium.paypal.subscription.yearly";
            this.payload = new HashMap<>();
            payload.put("paymentId", "PAY-4DS7131800961802SK6IFHWY");
            payload.put("createTime", "2016-07-21T04:47:32Z");
        }

        /**
         * The in-app id is the sixth parameter but is assigned last; trial is not a parameter and
         * keeps its null default.
         */
        public PaymentBase(String id, String product, Date validFrom, Date validTo, String origin, String inAppId, Map<String, String> payload) {
            this.id = id;
            this.product = product;
            this.validFrom = validFrom;
            this.validTo = validTo;
            this.origin = origin;
            this.payload = payload;
            this.inAppItemId = inAppId;
        }

        public String getId() {
            return id;
        }

        public String getInAppItemId() {
            return inAppItemId;
        }

        public String getOrigin() {
            return origin;
        }

        public Map<String, String> getPayload() {
            return payload;
        }

        public String getProduct() {
            return product;
        }

        public Boolean getTrial() {
            return trial;
        }

        public Date getValidFrom() {
            return validFrom;
        }

        public Date getValidTo() {
            return validTo;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInAppItemId(String inAppItemId) {
            this.inAppItemId = inAppItemId;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setPayload(Map<String, String> payload) {
            this.payload = payload;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public void setTrial(Boolean trial) {
            this.trial = trial;
        }

        public void setValidFrom(Date validFrom) {
            this.validFrom = validFrom;
        }

        public void setValidTo(Date validTo) {
            this.validTo = validTo;
        }

        /**
         * Starts with Object's class name and hash code, then lists every field except trial, each
         * as name=value separated by spaces.
         */
        @Override
        public String toString() {
            return super.toString() + "{" + "id" + "=" + id + " product" + "=" + product + " validFrom" + "=" + validFrom
                    + " validTo" + "=" + validTo + " origin" + "=" + origin + " inAppItemId" + "=" + inAppItemId + " payload"
                    + "=" + payload + "}";
        }

    }

    /**
     * Adds no fields to PaymentBase; it exists as the input type of savePayment and savePayments,
     * and its constructors all delegate to the base ones.
     */
    @Description({"Representation of the payment", "'trial' field must be used only by web payments to indicate trial/non-trial payments"})
    @Example("")
    class PaymentIn extends PaymentBase {

        public PaymentIn() {

        }

        public PaymentIn(String dummy) {
            super(dummy);
        }

        public static PaymentIn create(String inAppItemId, TimeUnit tu, long count) {
            return new PaymentIn("test://" + UUID.randomUUID().toString(), null, new Date(), new Date(System.currentTimeMillis() + tu.toMillis(count)), "test source", inAppItemId, new HashMap<String, String>());
        }

        public PaymentIn(String id, String product, Date validFrom, Date validTo, String origin, String inAppId, Map<String, String> payload) {
            super(id, product, validFrom, validTo, origin, inAppId, payload);
        }

    }

    /**
     * Reply to savePayment; anotherUserId is meaningful alongside a clash with another user's
     * payment and stays null otherwise.
     */
    @Example("")
    class SavePaymentResult {

        private Status status;

        private String anotherUserId;

        public SavePaymentResult() {

        }

        /**
         * Ignores its argument and leaves both fields null.
         */
        public SavePaymentResult(String dummyParameter) {

        }

        public SavePaymentResult(Status status) {
            this.status = status;
        }

        public SavePaymentResult(Status status, String anotherUserId) {
            this.status = status;
            this.anotherUserId = anotherUserId;
        }

        public String getAnotherUserId() {
            return anotherUserId;
        }

        public Status getStatus() {
            return status;
        }

        public void setAnotherUserId(String anotherUserId) {
            this.anotherUserId = anotherUserId;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        /**
         * Prints only the status, or the status followed by "; (other user: id)" when
         * anotherUserId is set.
         */
        @Override
        public String toString() {
            return status + (anotherUserId == null ? "" : "; (other user: " + anotherUserId + ")");
        }

        /**
         * Four outcomes of saving a payment: stored, already held by this user, already held by
         * another user, or rejected as invalid.
         */
        public enum Status {
            ok,
            paymentAlreadyExistsForThisUser,
            paymentAlreadyExistsForAnotherUser,
            invalidPayment
        }

    }

    /**
     * Read-only view of a stored payment returned by loadPaymentsInfo and loadPaymentInfo, adding
     * creation time, status, device names and tokens, an info link and display strings to the core
     * payment fields.
     */
    @Example("")
    class PaymentInfo {

        /**
         * Two states only, so an expired and a cancelled payment are reported the same way.
         */
        public enum Status {valid, canceledOrExpired}

        private String id;

        private String origin;

        private Date validFrom;

        private Date validTo;

        private Date created;

        private Status status;

        private String inAppItemId;

        private Map<String, String> payload;

        private List<String> deviceNames;

        private Map<String, String> deviceTokens;

        private String infoLink;

        private String productDisplayName;

        private String expiresDisplayName;

        public PaymentInfo() {

        }

        /**
         * Ignores its argument and leaves every field null.
         */
        public PaymentInfo(String dummy) {

        }

        /**
         * Assigns all thirteen arguments straight to fields in declaration order, without checks
         * or copies made here.
         */
        public PaymentInfo(String id, String origin, Date validFrom, Date validTo, Date created, Status status, String inAppItemId, Map<String, String> payload, List<String> deviceNames, Map<String, String> deviceTokens, String infoLink, String productDisplayName, String expiresDisplayName) {
            this.id = id;
            this.origin = origin;
            this.validFrom = validFrom;
            this.validTo = validTo;
            this.created = created;
            this.status = status;
            this.inAppItemId = inAppItemId;
            this.payload = payload;
            this.deviceNames = deviceNames;
            this.deviceTokens = deviceTokens;
            this.infoLink = infoLink;
            this.productDisplayName = productDisplayName;
            this.expiresDisplayName = expiresDisplayName;
        }

        public Date getCreated() {
            return created;
        }

        public List<String> getDeviceNames() {
            return deviceNames;
        }

        public Map<String, String> getDeviceTokens() {
            return deviceTokens;
        }

        public String getExpiresDisplayName() {
            return expiresDisplayName;
        }

        public String getId() {
            return id;
        }

        public String getInAppItemId() {
            return inAppItemId;
        }

        public String getInfoLink() {
            return infoLink;
        }

        public String getOrigin() {
            return origin;
        }

        public Map<String, String> getPayload() {
            return payload;
        }

        public String getProductDisplayName() {
            return productDisplayName;
        }

        public Status getStatus() {
            return status;
        }

        public Date getValidFrom() {
            return validFrom;
        }

        public Date getValidTo() {
            return validTo;
        }

        public void setCreated(Date created) {
            this.created = created;
        }

        public void setDeviceNames(List<String> deviceNames) {
            this.deviceNames = deviceNames;
        }

        public void setDeviceTokens(Map<String, String> deviceTokens) {
            this.deviceTokens = deviceTokens;
        }

        public void setExpiresDisplayName(String expiresDisplayName) {
            this.expiresDisplayName = expiresDisplayName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInAppItemId(String inAppItemId) {
            this.inAppItemId = inAppItemId;
        }

        public void setInfoLink(String infoLink) {
            this.infoLink = infoLink;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setPayload(Map<String, String> payload) {
            this.payload = payload;
        }

        public void setProductDisplayName(String productDisplayName) {
            this.productDisplayName = productDisplayName;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setValidFrom(Date validFrom) {
            this.validFrom = validFrom;
        }

        public void setValidTo(Date validTo) {
            this.validTo = validTo;
        }

        /**
         * String fields are wrapped in single quotes and all others printed raw, so a null string
         * shows as 'null' while a null date shows as null.
         */
        @Override
        public String toString() {
            return "PaymentInfo{" +
                    "id='" + id + '\'' +
                    ", origin='" + origin + '\'' +
                    ", validFrom=" + validFrom +
                    ", validTo=" + validTo +
                    ", created=" + created +
                    ", status=" + status +
                    ", inAppItemId='" + inAppItemId + '\'' +
                    ", payload=" + payload +
                    ", deviceNames=" + deviceNames +
                    ", deviceTokens=" + deviceTokens +
                    ", infoLink='" + infoLink + '\'' +
                    ", productDisplayName='" + productDisplayName + '\'' +
                    ", expiresDisplayName='" + expiresDisplayName + '\'' +
                    '}';
        }

    }

    /**
     * Feature and limit data for a product, in-app item, key or payment. The available map,
     * numDevices map and numberOfAccounts start filled by field initialisers, while the remaining
     * fields stay null until set.
     */
    @Example("")
    class FeaturesResult {

        private Date expires;
        private String pricingPlanName;
        private Map<String, String> features;
        /**
         * Starts empty rather than null; only the nine-argument constructor and the setter can
         * replace it, possibly with null.
         */
        private Map<String, String> available = new HashMap<>();
        private Map<String, String> settings;
        /**
         * Per-device-type counts; starts as an empty map, so toString prints {} when nothing was
         * set.
         */
        private Map<DeviceType, Integer> numDevices = new HashMap<DeviceType, Integer>();
        private Status status;
        private Long storageSize;
        private Long binPurgePeriod;
        private Long retentionPeriodMs;
        private Long dailyDownloadQuota;

        /**
         * Starts at -1 instead of null, so a result never given a count reports -1.
         */
        private Integer numberOfAccounts = -1;

        private ValiditySource validitySource;

        private Integer storageTier;

        private String storageTitle;

        public FeaturesResult() {

        }

        public FeaturesResult(String dummyParameter) {

        }

        /**
         * Base constructor the two six-argument forms chain to; it leaves available and numDevices
         * as their empty defaults and storageSize null.
         */
        public FeaturesResult(Status status, Date expires, String pricingPlanName, Map<String, String> features,
                              Map<String, String> settings) {
            this.status = status;
            this.expires = expires;
            this.pricingPlanName = pricingPlanName;
            this.features = features;
            this.settings = settings;
        }

        /**
         * Same as the five-argument form plus a storage size; numDevices stays the empty default.
         */
        public FeaturesResult(Status status, Date expires, String pricingPlanName, Map<String, String> features,
                              Map<String, String> settings, Long storageSize) {
            this(status, expires, pricingPlanName, features, settings);
            this.storageSize = storageSize;
        }

        /**
         * Parameter order differs from the other forms: the device map comes fifth and settings
         * sixth. Overload resolution against the storageSize form works because its last parameter
         * is a Long, not a Map.
         */
        public FeaturesResult(Status status, Date expires, String pricingPlanName, Map<String, String> features,
                              Map<DeviceType, Integer> numDevices, Map<String, String> settings) {
            this(status, expires, pricingPlanName, features, settings);
            this.numDevices = numDevices;
        }

        /**
         * Sets every field itself instead of chaining, overwriting the available and numDevices
         * defaults even with null. Limits such as binPurgePeriod, retentionPeriodMs and quotas
         * still stay null.
         */
        public FeaturesResult(Status status, Date expires, String pricingPlanName, Map<String, String> features,
                              Map<String, String> available, Map<String, String> settings, Map<DeviceType, Integer> numDevices, ValiditySource source, Long storageSize) {
            this.status = status;
            this.expires = expires;
            this.pricingPlanName = pricingPlanName;
            this.features = features;
            this.available = available;
            this.settings = settings;
            this.numDevices = numDevices;
            this.validitySource = source;
            this.storageSize = storageSize;
        }

        /**
         * Compares only status, expires, pricingPlanName, features, settings, numDevices and
         * storageSize, matching hashCode. Two results that differ only in, say, storageTier or
         * validitySource are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact same runtime class, so an instance of a subclass never equals a
            // plain FeaturesResult.
            if (o == null || getClass() != o.getClass()) return false;

            FeaturesResult that = (FeaturesResult) o;

            // Each null-safe check treats two nulls as equal and a null against a value as
            // different; Date.equals compares millisecond times.
            if (expires != null ? !expires.equals(that.expires) : that.expires != null) return false;
            if (features != null ? !features.equals(that.features) : that.features != null) return false;
            if (numDevices != null ? !numDevices.equals(that.numDevices) : that.numDevices != null) return false;
            if (pricingPlanName != null ? !pricingPlanName.equals(that.pricingPlanName) : that.pricingPlanName != null)
                return false;
            if (settings != null ? !settings.equals(that.settings) : that.settings != null) return false;
            // Enum constants are singletons, so identity comparison is enough and handles null on
            // either side.
            if (status != that.status) return false;
            if (storageSize != null ? !storageSize.equals(that.storageSize) : that.storageSize != null) return false;

            return true;
        }

        public Map<String, String> getAvailable() {
            return available;
        }

        public Long getBinPurgePeriod() {
            return binPurgePeriod;
        }

        public Long getDailyDownloadQuota() {
            return dailyDownloadQuota;
        }

        public Date getExpires() {
            return expires;
        }

        public Map<String, String> getFeatures() {
            return features;
        }

        public Map<DeviceType, Integer> getNumDevices() {
            return numDevices;
        }

        public Integer getNumberOfAccounts() {
            return numberOfAccounts;
        }

        public String getPricingPlanName() {
            return pricingPlanName;
        }

        public Long getRetentionPeriodMs() {
            return retentionPeriodMs;
        }

        public Map<String, String> getSettings() {
            return settings;
        }

        public Status getStatus() {
            return status;
        }

        public Long getStorageSize() {
            return storageSize;
        }

        public Integer getStorageTier() {
            return storageTier;
        }

        public String getStorageTitle() {
            return storageTitle;
        }

        public ValiditySource getValiditySource() {
            return validitySource;
        }

        /**
         * Uses the same seven fields as equals, so equal results hash alike; each step multiplies
         * by 31 and adds the next field's hash, with null counting as 0, so an all-null result
         * hashes to 0.
         */
        @Override
        public int hashCode() {
            int result = status != null ? status.hashCode() : 0;
            result = 31 * result + (expires != null ? expires.hashCode() : 0);
            result = 31 * result + (pricingPlanName != null ? pricingPlanName.hashCode() : 0);
            result = 31 * result + (features != null ? features.hashCode() : 0);
            result = 31 * result + (settings != null ? settings.hashCode() : 0);
            result = 31 * result + (numDevices != null ? numDevices.hashCode() : 0);
            result = 31 * result + (storageSize != null ? storageSize.hashCode() : 0);
            return result;
        }

        public void setAvailable(Map<String, String> available) {
            this.available = available;
        }

        public void setBinPurgePeriod(Long binPurgePeriod) {
            this.binPurgePeriod = binPurgePeriod;
        }

        public void setDailyDownloadQuota(Long dailyDownloadQuota) {
            this.dailyDownloadQuota = dailyDownloadQuota;
        }

        public void setExpires(Date expires) {
            this.expires = expires;
        }

        public void setFeatures(Map<String, String> features) {
            this.features = features;
        }

        /**
         * Returns this, unlike the other setters, so a call can chain onto construction.
         */
        public FeaturesResult setNumDevices(Map<DeviceType, Integer> numDevices) {
            this.numDevices = numDevices;

            return this;
        }

        public void setNumberOfAccounts(Integer numberOfAccounts) {
            this.numberOfAccounts = numberOfAccounts;
        }

        public void setPricingPlanName(String pricingPlanName) {
            this.pricingPlanName = pricingPlanName;
        }

        public void setRetentionPeriodMs(Long retentionPeriodMs) {
            this.retentionPeriodMs = retentionPeriodMs;
        }

        public void setSettings(Map<String, String> settings) {
            this.settings = settings;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public void setStorageSize(Long storageSize) {
            this.storageSize = storageSize;
        }

        public void setStorageTier(Integer storageTier) {
            this.storageTier = storageTier;
        }

        public void setStorageTitle(String storageTitle) {
            this.storageTitle = storageTitle;
        }

        public void setValiditySource(ValiditySource validitySource) {
            this.validitySource = validitySource;
        }

        /**
         * Plan name and settings only, for example Premium; {k=v}, with null printed for a missing
         * part.
         */
        public String toShortString() {
            return getPricingPlanName() + "; " + getSettings();
        }

        /**
         * Prints status, plan name, optional expiry and device map separated by spaces, for
         * example "yes Premium {}" when expires is null and no devices were set.
         */
        @Override
        public String toString() {
            return status + " " + pricingPlanName + (expires == null ? "" : " " + expires) + " " + numDevices;
        }

        /**
         * Tells what a result's validity came from: a payment, a key, or something else.
         */
        public enum ValiditySource {
            payment,
            key,
            other
        }

        /**
         * Four outcomes; ValidPayment.fromFeaturesResultStatus maps each of them.
         */
        public enum Status {
            yes, expired, tooManyDevices, no
        }

        /**
         * Builder named by getFeatures' Blockable annotation; it subclasses
         * ResultBuilder.AbstractResultBuilder and overrides buildResult.
         */
        public static class BlockableBuilder extends ResultBuilder.AbstractResultBuilder {

            /**
             * Builds a fresh result each call with status no, no expiry, no plan name, a features
             * map with one fixed entry and an empty settings map.
             */
            @Override
            public Object buildResult() {
                HashMap<String, String> features = new HashMap<>();
                features.put("blocked command", "blocked command");

                return new FeaturesResult(FeaturesResult.Status.no, null, null, features, new HashMap<String, String>());
            }

        }

    }

    /**
     * Filter argument of loadPaymentsInfo combining a FilterType with optional created-date
     * bounds.
     */
    @Example("")
    class PaymentsFilter {

        public enum FilterType {
            activeOnly, inactiveOnly, all
        }

        /**
         * Null after the no-argument and String constructors; only the full constructor or the
         * setter assigns it.
         */
        private FilterType type;

        private Date createdMin;

        private Date createdMax;

        public PaymentsFilter() {

        }

        public PaymentsFilter(String dummyParameter) {

        }

        /**
         * Either bound may be null; the three values are stored as given without checking that
         * createdMin precedes createdMax.
         */
        public PaymentsFilter(FilterType type, Date createdMin, Date createdMax) {
            this.type = type;
            this.createdMin = createdMin;
            this.createdMax = createdMax;
        }

        public Date getCreatedMax() {
            return createdMax;
        }

        public Date getCreatedMin() {
            return createdMin;
        }

        public FilterType getType() {
            return type;
        }

        public void setCreatedMax(Date createdMax) {
            this.createdMax = createdMax;
        }

        public void setCreatedMin(Date createdMin) {
            this.createdMin = createdMin;
        }

        public void setType(FilterType type) {
            this.type = type;
        }

        /**
         * Reads through the getters, printing null for unset parts, for example "type all; min
         * date null; max date null".
         */
        @Override
        public String toString() {
            return "type " + getType() + "; min date " + getCreatedMin() + "; max date " + getCreatedMax();
        }

    }

    /**
     * Reply to getExtendedFeatures: one FeaturesResult for the user and maps from each in-app id,
     * key and payment id to its own FeaturesResult.
     */
    class ExtendedFeaturesResult {

        private FeaturesResult user;
        private Map<String, FeaturesResult> inapps = new HashMap<>();
        private Map<String, FeaturesResult> keys = new HashMap<>();
        /**
         * No constructor fills this map, so it stays empty until setPayments is called.
         */
        private Map<String, FeaturesResult> payments = new HashMap<>();


        public ExtendedFeaturesResult() {

        }

        /**
         * Ignores its argument and fills sample data: two in-app ids and two keys, each mapped to
         * a FeaturesResult whose fields are unset apart from the field-initialiser defaults.
         */
        public ExtendedFeaturesResult(String dummyParameter){
            this.user = new FeaturesResult("");
            for (String id : new String[]{"a.a.a", "b.b.b"}) {
                inapps.put(id, new FeaturesResult(""));
            }
            for (String id : new String[]{"AAAA-AAAA", "BBBB-BBBB"}) {
                keys.put(id, new FeaturesResult(""));
            }
        }

        /**
         * Replaces the inapps and keys defaults with the given maps, null included; payments keeps
         * its empty default.
         */
        public ExtendedFeaturesResult(FeaturesResult user, Map<String, FeaturesResult> inapps, Map<String, FeaturesResult> keys) {
            this.user = user;
            this.inapps = inapps;
            this.keys = keys;
        }

        public Map<String, FeaturesResult> getInapps() {
            return inapps;
        }

        public Map<String, FeaturesResult> getKeys() {
            return keys;
        }

        public Map<String, FeaturesResult> getPayments() {
            return payments;
        }

        public FeaturesResult getUser() {
            return user;
        }

        public void setInapps(Map<String, FeaturesResult> inapps) {
            this.inapps = inapps;
        }

        public void setKeys(Map<String, FeaturesResult> keys) {
            this.keys = keys;
        }

        public void setPayments(Map<String, FeaturesResult> payments) {
            this.payments = payments;
        }

        public void setUser(FeaturesResult user) {
            this.user = user;
        }

    }

    /**
     * Reply to getBulkFeatures and getAllFeatures: the user's FeaturesResult plus one per in-app
     * id, with no keys or payments members.
     */
    class BulkFeatureResult {

        private FeaturesResult user;
        private Map<String, FeaturesResult> inapps = new HashMap<>();

        public BulkFeatureResult() {

        }

        /**
         * Ignores its argument and fills sample data with two in-app ids, each mapped to a
         * FeaturesResult left at its field-initialiser defaults.
         */
        public BulkFeatureResult(String dummyParameter){
            this.user = new FeaturesResult("");
            for (String id : new String[]{"a.a.a", "b.b.b"}) {
                inapps.put(id, new FeaturesResult(""));
            }
        }

        /**
         * Stores both values as given, so a null map replaces the empty default.
         */
        public BulkFeatureResult(FeaturesResult user, Map<String, FeaturesResult> inapps) {
            this.user = user;
            this.inapps = inapps;
        }

        public Map<String, FeaturesResult> getInapps() {
            return inapps;
        }

        public FeaturesResult getUser() {
            return user;
        }

        public void setInapps(Map<String, FeaturesResult> inapps) {
            this.inapps = inapps;
        }

        public void setUser(FeaturesResult user) {
            this.user = user;
        }

    }

}
