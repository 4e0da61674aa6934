package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.ApiToken;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Server;

@Path("auth")
@Server(value = Server.Type.connect, resource = "/api")
public interface Auth {

    @Command("sign-in")
    ApiToken signIn(@Param("email") String email, @Param("password") String password);

    @Command("sign-in-by-token")
    ApiToken signInByToken(@Param("token") String token, @Param("key") String key);

    @Command("register-with-name")
    ApiToken registerWithName(@Param("email") String email, @Param("name") String name, @Param("password") String password);

    @Command("verify")
    Void verify(@Param("aid") String accountId, @Param("code") String code);

    @Command("verify-phone-number")
    ApiToken verifyPhoneNumber(@Param("number") String number, @Param("code") String code);

    @Command("reset-password-request")
    Void resetPasswordRequest(@Param("email") String email);

    @Command("reset-password")
    Void resetPassword(@Param("email") String email);

    @Command("reset-password-attempt")
    ApiToken resetPasswordAttempt(@Param("email") String email, @Param("token") String token, @Param("password") String password);

    @Command("resend-validation")
    Void resendValidation(@Param("email") String email);

    @Command("resend-validation-after-reset")
    Void resendValidationAfterReset(@Param("email") String email);
}
