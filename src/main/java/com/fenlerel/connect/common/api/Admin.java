/*
 * Declares the admin command set, bound to the connect server under the /api resource, with three
 * commands that each declare application authorisation. The nested types make up the payment
 * manifest that exportPaymentsManifest returns. App families list package ids, in-app items name
 * their family, and products group in-app items as an inclusive or non-inclusive set.
 * PaymentsManifest also offers a lookup by family name and a static membership test, and one of
 * its constructors builds a fixed default manifest.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Path("admin")
@Server(value = Server.Type.connect, resource = "/api")
public interface Admin {

    /**
     * Identifies an in-app item by its id within an app family; checkIfInAppIsInProduct compares
     * items on this pair.
     */
    @Example("")
    class InAppItem {
        private String id;
        /**
         * Stored as a plain long; the default manifest fills it with milliseconds.
         */
        private long gracePeriod;
        private String appFamily;

        public InAppItem() {
        }

        /**
         * Leaves gracePeriod at 0 and appFamily null, so toString gives id#null. An item like this
         * listed inside a product makes checkIfInAppIsInProduct throw a NullPointerException.
         */
        public InAppItem(String id) {
            this.id = id;
        }

        public InAppItem(String id, long gracePeriod, String appFamily) {
            this.id = id;
            this.gracePeriod = gracePeriod;
            this.appFamily = appFamily;
        }

        public String getAppFamily() {
            return appFamily;
        }

        public long getGracePeriod() {
            return gracePeriod;
        }

        public String getId() {
            return id;
        }

        public void setAppFamily(String appFamily) {
            this.appFamily = appFamily;
        }

        public void setGracePeriod(long gracePeriod) {
            this.gracePeriod = gracePeriod;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // For id a and family f this yields a#f.
            return id + "#" + appFamily;
        }
    }

    @Example("")
    class InAppProduct {
        private String id;
        private String description;
        private boolean inclusive;
        private List<InAppItem> inapps = new ArrayList<>();

        public InAppProduct() {
        }

        public InAppProduct(String id) {
            this.id = id;
        }

        /**
         * Copies the given items into the field's own list with addAll, so later changes to the
         * argument list do not reach this product; a null list throws NullPointerException.
         */
        public InAppProduct(String id, String description, boolean inclusive, List<InAppItem> inapps) {
            this.id = id;
            this.description = description;
            this.inclusive = inclusive;
            this.inapps.addAll(inapps);
        }

        /**
         * Wraps the varargs array with Arrays.asList and delegates, so the items still end up
         * copied into a resizable list.
         */
        public InAppProduct(String id, String description, boolean inclusive, InAppItem... inapps) {
            this(id, description, inclusive, Arrays.asList(inapps));
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public List<InAppItem> getInapps() {
            return inapps;
        }

        public boolean isInclusive() {
            return inclusive;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Stores the caller's list as is, with no copy, unlike the list constructor.
         */
        public void setInapps(List<InAppItem> inapps) {
            this.inapps = inapps;
        }

        public void setInclusive(boolean inclusive) {
            this.inclusive = inclusive;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    @Example("")
    class AppFamily {
        @Description("Application family name")
        private String familyName;
        @Description("Application Id's")
        private List<String> packages = new ArrayList<>();

        public AppFamily() {
        }

        public AppFamily(String familyName) {
            this.familyName = familyName;
        }

        public AppFamily(String familyName, List<String> packages) {
            this.familyName = familyName;
            this.packages = packages;
        }

        /**
         * Arrays.asList gives a fixed-size list backed by the array, so adding to getPackages()
         * afterwards throws UnsupportedOperationException.
         */
        public AppFamily(String familyName, String... packages) {
            this.familyName = familyName;
            this.packages = Arrays.asList(packages);
        }

        public String getFamilyName() {
            return familyName;
        }

        public List<String> getPackages() {
            return packages;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setPackages(List<String> packages) {
            this.packages = packages;
        }

        @Override
        public String toString() {
            return familyName;
        }
    }

    @Example("")
    class PaymentsManifest {
        private int maxDevicesPerPayment;
        private List<AppFamily> appFamilies = new ArrayList<>();
        private List<InAppItem> inAppItems = new ArrayList<>();
        private List<InAppProduct> inAppProducts = new ArrayList<>();

        /**
         * Scans the product's items for one whose appFamily and id both equal the query's. A match
         * returns true at once when the product is inclusive; otherwise the loop finishes and the
         * result is the negation of inclusive. Example: an inclusive product listing id a in
         * family f gives true for a in f and false for b in f. Listed items need a non-null
         * appFamily and id, since equals is called on them.
         */
        public static boolean checkIfInAppIsInProduct(InAppProduct inappProduct, InAppItem inapp) {
            for (InAppItem i : inappProduct.getInapps()) {
                if (i.getAppFamily().equals(inapp.getAppFamily()) && i.getId().equals(inapp.getId())) {
                    if (inappProduct.isInclusive()) {
                        return true;
                    }
                }
            }
            return !inappProduct.isInclusive();
        }

        public PaymentsManifest() {
        }

        /**
         * Stores the three lists as given, without copying, so the manifest shares them with the
         * caller.
         */
        public PaymentsManifest(int maxDevicesPerPayment, List<AppFamily> appFamilies, List<InAppItem> inAppItems, List<InAppProduct> inAppProducts) {
            this.appFamilies = appFamilies;
            this.inAppItems = inAppItems;
            this.inAppProducts = inAppProducts;
            this.maxDevicesPerPayment = maxDevicesPerPayment;
        }

        /**
         * Builds a fixed default manifest on top of the empty lists from the field initialisers:
         * three app families, one in-app item, one product and a device limit of 5.
         */
        public PaymentsManifest(String app) {
            appFamilies.add(new AppFamily("officesuite", Arrays.asList(
                    "com.fenlerel.office",
                    "com.fenlerel.ios.office.free"
            )));
            appFamilies.add(new AppFamily("fileman", Arrays.asList(
                    "com.fenlerel.fileman"
            )));
            appFamilies.add(new AppFamily("web", Arrays.asList(
                    "com.fenlerel.web"
            )));

            // The grace period is three days in milliseconds, TimeUnit.DAYS.toMillis(3) =
            // 259200000. The family name matches one added above, so findAppFamily resolves it.
            inAppItems.add(new InAppItem("com.fenlerel.office.premium.acer50.yearly", TimeUnit.DAYS.toMillis(3), "officesuite"));

            // Built with the id-only constructor, so it is non-inclusive and lists no items.
            inAppProducts.add(new InAppProduct("OFFICESUITE_PREMIUM"));

            maxDevicesPerPayment = 5;

        }

        /**
         * Linear scan that returns the first family whose name equals id, so with duplicate names
         * the earlier one wins. Returns null when none matches, and throws if a stored family has
         * a null name.
         */
        public AppFamily findAppFamily(String id) {
            for (AppFamily i : appFamilies) {
                if (i.getFamilyName().equals(id)) {
                    return i;
                }
            }
            return null;
        }

        public List<AppFamily> getAppFamilies() {
            return appFamilies;
        }

        public List<InAppItem> getInAppItems() {
            return inAppItems;
        }

        public List<InAppProduct> getInAppProducts() {
            return inAppProducts;
        }

        public int getMaxDevicesPerPayment() {
            return maxDevicesPerPayment;
        }

        public void setAppFamilies(List<AppFamily> appFamilies) {
            this.appFamilies = appFamilies;
        }

        public void setInAppItems(List<InAppItem> inAppItems) {
            this.inAppItems = inAppItems;
        }

        public void setInAppProducts(List<InAppProduct> inAppProducts) {
            this.inAppProducts = inAppProducts;
        }

        public void setMaxDevicesPerPayment(int maxDevicesPerPayment) {
            this.maxDevicesPerPayment = maxDevicesPerPayment;
        }
    }

    @Example("")
    class MessagingManifest {
        private String gcmSenderId;

        public MessagingManifest() {
        }

        public MessagingManifest(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
        }

        public String getGcmSenderId() {
            return gcmSenderId;
        }

        public void setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
        }
    }

    /**
     * Declared with the boxed Void type, whose only value is null.
     */
    @Authorisation(Authorisation.Type.application)
    @Command("force-verify")
    @Description("Force verify user. Requires app authentication")
    Void forceVerify(
            @Description("Account's email/id")
            @Example("user@test.com")
            @Param("account") String account
    );

    /**
     * Takes no arguments; the result carries the family, item and product lists together with the
     * per-payment device limit.
     */
    @Command("export-payments-manifest")
    @Description("Export all payment mapping data")
    @Example("")
    @Authorisation(Authorisation.Type.application)
    PaymentsManifest exportPaymentsManifest();

    @Command("export-messaging-manifest")
    @Description("Export messaging meta data for app server")
    @Example("")
    @Authorisation(Authorisation.Type.application)
    MessagingManifest exportMessagingManifest();
}
