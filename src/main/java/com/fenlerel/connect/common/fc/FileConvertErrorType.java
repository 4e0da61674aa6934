/*
 * Lists why a conversion fails: limits and format, account, source, destination, and converter
 * problems.
 */
package com.fenlerel.connect.common.fc;

public enum FileConvertErrorType {
    rateExceeded,
    unsupportedFormatConversion,

    accountNotFound,

    srcUrlInvalid,
    srcFileNotFound,
    srcFileNotFile,
    srcFileCannotRead,

    dstDirNotFound,
    dstDirNotDir,
    dstDirCannotWrite,

    internalConverterError,
    createDstError;

}
