/*
 * Declares the account and profile operations under the "profile" path of the connect server's
 * "/api" resource. These cover billing info, push tokens, exchange codes, device resets, phone and
 * email aliases, passwords, sign-out, and the profile picture and name. Every method carries a
 * Command name and binds each argument to a wire name through Param, with Description and Example
 * text beside it. All methods but verifyNumberAfterSave and resendValidationAfterSaveAlias are
 * marked with user Authorisation. Methods returning the boxed type Void can only yield null to a
 * Java caller.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.AccountBillingInfo;
import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.beans.UserProfile;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Blockable;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Result;
import com.fenlerel.connect.common.io.ResultBuilder;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Tag;

import java.util.Map;

/**
 * Path and Server are declared once on the interface rather than on each method, so every
 * operation below shares the "profile" segment and the connect "/api" resource.
 */
@Path("profile")
@Server(value = Server.Type.connect, resource = "/api")
public interface Profile {

    /**
     * Takes no arguments. Its Blockable builder is the nested BlockableBuider of the return type
     * AccountBillingInfo, while the other Blockable methods here name a ResultBuilder class.
     */
    @Description("Load account info, including devices, subscriptions and payments")
    @Authorisation(Authorisation.Type.user)
    @Command("load-account-info")
    @Example("user@test.com")
    @Blockable(value = AccountBillingInfo.BlockableBuider.class)
    AccountBillingInfo loadAccountInfo();

    /**
     * Returns Void, so success carries no payload and the only value a Java caller can see is
     * null.
     */
    @Description("Save push notification token")
    @Authorisation(Authorisation.Type.user)
    @Command("save-token")
    Void savePushNotificationToken(
            @Description("Push notification token")
            @Param("token") String token);

    /**
     * This one-argument overload relies on the default expiry in its description: 5 minutes, that
     * is 300000 ms.
     */
    @Description({
            "Issue new xchange code for alternative app.",
            "The default expiration time for the generated xchange code is 5 minutes."
    })
    @Authorisation(Authorisation.Type.user)
    @Command("issue-xchange-code")
    @Tag("3")
    @Example("0000-11111-2222")
    String issueXChangeCode(
            @Description("The ID of the application we need exchange code to be issued")
            @Param("application")
            @Example("com.fenlerel.fileman")
            String application);

    /**
     * Shares its Java name with the overload above. The two differ by arity in Java and by Command
     * name on the wire, so each has its own command. Expiration is given in milliseconds: the
     * example 10000 means 10 seconds, against the 300000 ms default of the other overload.
     */
    @Description("Issue new xchange code for alternative app")
    @Authorisation(Authorisation.Type.user)
    @Command("issue-xchange-code-expiration")
    @Tag("3")
    @Example("0000-11111-2222")
    String issueXChangeCode(
            @Description("The ID of the application we need exchange code to be issued")
            @Param("application") @Example("com.fenlerel.fileman")
            String application,
            @Description("Expiration timeout in milliseconds")
            @Param("expiration") @Example("10000")
            Long expiration);

    /**
     * In this interface each Blockable builder is named after the method's return type:
     * ResultBuilder.Void here, ApiToken for refresh-access, and BooleanFalse for the Boolean
     * send-email-template.
     */
    @Description({
            "Reset all devices in account",
            "Devices are associated with payments and subscriptions - they use free slots of a payment/subscription",
            "User can remove all associated devices so that device count restrictions would apply"
    })
    @Authorisation(Authorisation.Type.user)
    @Command("reset-all-devices")
    @Blockable(ResultBuilder.Void.class)
    Void resetAllDevices();

    @Description({
            "Reset all devices in account silently! Unkike removing devices one by one and notifying the other devices of the change, it just wipes out the entire deivice data"
    })
    @Authorisation(Authorisation.Type.user)
    @Command("reset-all-device-data")
    @Blockable(ResultBuilder.Void.class)
    Void resetAllDeviceData();

    /**
     * Takes no account identifier, so the account acted on can come only from the user
     * authorisation rather than from a parameter.
     */
    @Description("Delete user's account and all data")
    @Authorisation(Authorisation.Type.user)
    @Command("delete-account")
    @Tag("3")
    @Blockable(ResultBuilder.Void.class)
    Void deleteAccount();

    /**
     * The device is identified by its push token, the same kind of value that save-token records.
     */
    @Description({
            "Remove device from account's data",
            "Devices are associated with payments and subscriptions - they use free slots of a payment/subscription",
            "User can remove a device if he does not use that device anymore so that the device count restrictions would apply"
    })
    @Authorisation(Authorisation.Type.user)
    @Command("remove-device")
    @Blockable(ResultBuilder.Void.class)
    Void removeDevice(@Description("Device push token to be removed from the account")
                      @Param("token")
                      @Example("01234456789")
                      String token);

    /**
     * Takes no parameters. Per its description, the token to extend is the one sent as a header,
     * and the extended token comes back as the ApiToken result.
     */
    @Description({
            "Extends the expiration value of a token",
            "If a valid token (non-expired) is passed as header value - the same token will be extended",
            "Use this method carefully - you should call it only once a day/ or once per app usage"
    })
    @Authorisation(Authorisation.Type.user)
    @Command("refresh-access")
    @Example("user@test.com")
    @Blockable(ResultBuilder.ApiToken.class)
    @Tag("3")
    ApiToken refreshApiAccess();

    /**
     * Save, delete and edit of phone numbers, together with save-email and delete-email, all
     * return an ApiToken rather than Void.
     */
    @Description("Save phone number")
    @Command("save-number")
    @Authorisation(Authorisation.Type.user)
    ApiToken savePhoneNumber(
            @Description("Phone number")
            @Param("number")
            String number);

    @Description("Save email")
    @Command("save-email")
    @Authorisation(Authorisation.Type.user)
    ApiToken saveEmail(
            @Description("Email address")
            @Param("address")
            String address);

    /**
     * Carries no Authorisation annotation, unlike save-number. The number and its secret are its
     * only inputs.
     */
    @Description("Verify phone number after saving")
    @Command("verify-number-after-save")
    ApiToken verifyNumberAfterSave(
            @Description("Phone number")
            @Param("number")
            String number,
            @Description("Secret")
            @Param("secret")
            String secret);

    /**
     * The Java parameter named secret is bound to the wire name "alias", so callers send the
     * account alias under "alias". Like verify-number-after-save, it has no Authorisation
     * annotation.
     */
    @Description("Resends email/sms to an account that previously added new phone or email to their profile")
    @Command("resend-validation-after-save-alias")
    @Tag("3")
    Void resendValidationAfterSaveAlias(
            @Description("Account alias")
            @Param("alias")
            @Example("test@example.com")
            String secret
    );

    @Description("Delete phone number")
    @Command("delete-number")
    @Authorisation(Authorisation.Type.user)
    ApiToken deletePhoneNumber(
            @Description("Phone number")
            @Param("number")
            String number);

    /**
     * Old and new numbers travel in one call as "old-number" and "new-number". The examples use
     * the international "+" form.
     */
    @Description("Edit phone number")
    @Command("edit-number")
    @Authorisation(Authorisation.Type.user)
    ApiToken editPhoneNumber(
            @Description("Old phone number of the account")
            @Param("old-number")
            @Example("+35912345678")
            String oldNumber,
            @Description("New edited phone number of the account")
            @Param("new-number")
            @Example("+35987654321")
            String newNumber);

    @Description("Delete phone number")
    @Authorisation(Authorisation.Type.user)
    @Command("delete-email")
    ApiToken deleteEmail(
            @Description("Email address")
            @Param("address")
            String address);

    /**
     * Returns a boxed Boolean, with BooleanFalse as its Blockable builder. The Result text ties
     * true to a successful send.
     */
    @Authorisation(Authorisation.Type.user)
    @Description(unused = true)
    @Command("send-email-template")
    @Example("true")
    @Blockable(value = ResultBuilder.BooleanFalse.class)
    @Result("Returns true if email was successfully sent")
    Boolean sendEmailTemplate(
            @Description("The name of the template")
            @Param("template")
            @Example("ios-invite")
            String templateName);


    /**
     * The whole Map of string keys to string values is bound to the single "meta" parameter.
     */
    @Description("Save account's meta information")
    @Authorisation(Authorisation.Type.user)
    @Command("save-meta")
    Void saveMeta(
            @Description("meta")
            @Param("meta")
            Map<String, String> meta);


    /**
     * Has the same description as change-email-build-token below. The two differ only in command
     * name and in returning Void here versus ApiToken there.
     */
    @Description({
            "Change email of account",
            "This method will change nothing - it only sends confirmation email to the user 'new email'",
            "Once the user clicks on the link in his mail - new account will be created with the new email"
    })
    @Command("change-email")
    @Authorisation(Authorisation.Type.user)
    @Tag("3")
    Void changeEmail(
            @Description("New email for the account")
            @Param("new-email")
            @Example("othermail@example.com")
            String newEmail);

    @Description({
            "Change email of account",
            "This method will change nothing - it only sends confirmation email to the user 'new email'",
            "Once the user clicks on the link in his mail - new account will be created with the new email"
    })
    @Command("change-email-build-token")
    @Authorisation(Authorisation.Type.user)
    @Tag("3")
    ApiToken changeEmailAndBuildToken(
            @Description("New email for the account")
            @Param("new-email")
            @Example("othermail@example.com")
            String newEmail);

    /**
     * Has no token parameter; per its description, the token to invalidate is the one passed as a
     * header.
     */
    @Description("Invalidate the token passed as header value")
    @Command("sign-out")
    @Authorisation(Authorisation.Type.user)
    @Tag("3")
    Void signOut();

    /**
     * The wire names "old" and "new" differ from the Java names because new is a Java keyword and
     * cannot name a parameter.
     */
    @Description("Change account password")
    @Command("change-password")
    @Authorisation(Authorisation.Type.user)
    @Tag("3")
    Void changePassword(
            @Description("Old password")
            @Param("old")
            @Example("password123")
            String oldPassword,
            @Description("New password")
            @Param("new")
            @Example("password321")
            String newPassword);

    /**
     * The picture travels as Base64 text, not raw bytes, together with its content type. Save,
     * remove and update-name all return the updated UserProfile.
     */
    @Description("Save profile picture for custom identity")
    @Authorisation(Authorisation.Type.user)
    @Command("save-profile-picture")
    @Example("user@test.com")
    @Tag("3")
    UserProfile saveProfilePicture(
            @Description("Base64-encoded picture")
            @Param("picture")
            @Example("R0lGODlhAQABAIAAAAUEBAAAACwAAAAAAQABAAACAkQBADs=")
            String picture,
            @Description("Content type of image; must start with 'image/'")
            @Param("contentType")
            @Example("image/gif")
            String contentType);

    @Description("Remove profile picture of custom identity")
    @Authorisation(Authorisation.Type.user)
    @Command("remove-profile-picture")
    @Example("user@test.com")
    @Tag("3")
    UserProfile removeProfilePicture();

    /**
     * The read-only counterpart of the profile-changing calls. Unlike them it carries no Tag or
     * Example.
     */
    @Description("Get account's UserProfile")
    @Authorisation(Authorisation.Type.user)
    @Command("load-user-profile")
    UserProfile loadUserProfile();

    @Description("Change user name")
    @Authorisation(Authorisation.Type.user)
    @Command("update-name")
    @Example("user@test.com")
    @Tag("3")
    UserProfile updateName(@Description("The name of the account")
                                       @Param("name")
                                       @Example("User Name")
                                       String name);


}
