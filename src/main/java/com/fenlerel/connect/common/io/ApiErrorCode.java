/*
 * Enumerates the error codes that ApiException carries and that CommandServer and CommandClient
 * pass in the "code" field of a response. It also offers three helpers: isCode tests whether a
 * string is exactly a constant's name, resolveError pulls a code name or a message out of an
 * exception chain, and in tests membership in a list. isCode and resolveError work on name(), so
 * renaming a constant changes the strings they accept and return.
 */
package com.fenlerel.connect.common.io;

public enum ApiErrorCode {

    /**
     * CommandServer reports any failure that is not an ApiException under this code. CommandClient
     * calls its server error callback only for this code.
     */
    serverError,

    identityNotFound,
    wipError,
    identityAlreadyExists,
    passwordDoesNotMatch,
    identityNotValidatedYet,
    wrongValidationCode,
    identityAlreadyValidated,
    invalidValidationCode,
    invalidEmail,

    clientError, errorParamParsing, notAPublicFile, applicationNotFound, processShareFailed, pendingAlreadyExists,

    invalidToken,

    identityServiceNotFound,

    couldNotConvertIdTokenToWipId, couldNotRefreshToken, couldNotXchangeAccessTokenCode, couldNotLoadProfile, couldNotLoadEmail, tokenNotFound, refreshTokenFailed,

    appAccountNotFound, refreshTokenNotFound, accountNotFound, accountDisabled,

    verificationCodeDoesNotMatch, validationCodeExpired, messageSendingError, tokenNotCustom,

    paymentAlreadyExists, paymentNotFound, invalidXChangeCode, invalidAccountSecret,

    /** the account is locked out due to failed sign in attempts */
    lockedOutAfterFailedSignIns,

    pricingPlanNotFound,

    subscriptionKeyNotFound, subscriptionKeyAlreadyConsumed, subscriptionKeyInvalid,
    subKeysHaveDiffBatches, subKeyBatchAlreadyUsed, subKeyBatchDisabled,

    deviceDataNotFound, clientVersionNotFound, deviceIdNotFound,

    //Fae errors
    faeNotFile, faeInBin, faeNotDir, faeNoWriteAccess, faeCannotModifyShareRoot, faeNoReadAccess, faeNoOwnerAccess,
    faeEntryNotFound, faeUploadCanceled, faeRevisionNotFound, faeResumableUploadInitFailed, faeEntryLocked,
    faeEntryAlreadyExists, faeCannotOverrideSelf, faeDstIsChildOfSrc, faeTypeDoesNotMatch, faeNotImplemented,
    faeOutOfStorage, faeDirNotEmpty, faeGcsError, faeDriveNotFound, faeAccessAlreadyGranted, faeNoAccessGranted,
    faeTooManyShares, faeInvalidSearchFilter, faeNoUploadPermission, invalidSharedLink, faeUnexpectedWriteOp,
    downloadQuotaExceeded,

    //Subscription errors
    cannotRemoveSelfFromSub, accountIsMaster, accountIsNotMaster, invalidInAppItem, invalidNumberOfAccounts, invalidPayment, subscriptionNotFound,
    subscriptionAccountNotFoud, accountAlreadyPartOfSubscription, accountAlreadyPartOfThisSubscription, accountNotPartOfThisSub,
    subscriptionAlreadyExists, restrictionsNotValid,
    tooManyAccountsInSubscription, subValidityExpired, subscriptionAddAccountsNotFinished, pricingPlanIsDifferent,

    ppAccountAlreadyExists, ppAccountNotFound, ppResellerAlreadyExists, ppPartnerNotFound, ppResellerNotFound,
    ppAccountNotMaster, ppResellerHasReferences, ppAccessDenied, ppTokenExpired, ppKeyPlanOrPeriodRestricted, ppInsufficientBalance,
    ppPartnerDisabled, ppBatchAlreadyExists, ppBatchNotFound,


    faeMoveCrossAccountsUnsupported, faeMoveCrossBackupUnsupported, faeDirIsDeviceBackupRoot, subKeyTooManyActivations,
    subKeyReservationExpired,

    //Groups
    groupAlreadyExists, groupAlreadyAMember, groupNotAMember, groupFileAlreadyShared, groupFileNotShared, groupNotFound,
    groupPersonalModificationDisabled, groupTooManyGroupsCreated,
    groupTooManyGroupMemberships, groupCannotAddNonContact, groupAddByNonContactDisabled, groupsBlockedAccount, groupAdminCantLeave,
    groupNotPersonal, groupPersonal,

    //Contacts
    accountNotContact,

    //Phones
    phoneWrongCountryCode, phoneMissingCodeOrWrongFormat, pendingVerification, expiredAccountSecret, couldNotDeleteNumber,
    couldNotDeleteEmail,

    tooManyResendValidationRequests,

    resetPasswordTokenExpired, invalidResetPasswordToken, tooManyResetPasswordRequests, tooManyResetPasswordAttempts,
    
    tooManyEmails, tooManyPhones, 
    
    fcProcessNotFound,

    noMatchingFeatures,
    
    createAzureAdAccessTokenError
    ;

    /**
     * Does a case-sensitive linear scan over values(). "invalidEmail" yields true, while
     * "InvalidEmail" or null yield false, without the exception that valueOf throws for an unknown
     * name.
     */
    public static boolean isCode(String code) {
        if (code == null) {
            return false;
        }
        for (ApiErrorCode value : ApiErrorCode.values()) {
            if (value.name().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the cause chain from the outside in and returns the name of the outermost
     * ApiException, counting the argument itself. If there is none, the deepest non-null message
     * wins: for A caused by B caused by C, none of them ApiExceptions, it returns C's message if
     * non-null, else B's, else A's. The argument must not be null, because getCause is called on
     * it.
     */
    public static String resolveError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            return e.getApiErrorCode().name();
        }

        String resolveError = null;

        if (throwable.getCause() != null) {
            resolveError = resolveError(throwable.getCause());
        }

        return resolveError == null ? throwable.getMessage() : resolveError;
    }

    /**
     * Compares by identity against each argument, and a call with no arguments returns false.
     * Example: invalidEmail.in(invalidEmail, invalidToken) is true.
     */
    public boolean in(ApiErrorCode... codes) {
        for (ApiErrorCode code : codes) {
            if (this == code) {
                return true;
            }
        }
        return false;
    }
}
