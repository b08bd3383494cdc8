/*
 * Classifies the integer codes HttpClient delivers. Two server codes are singled out, every
 * positive code counts as an answer from the server, and a length check serves form input.
 */
package com.baidu.platformsdk.paycenter;

import java.util.List;

/**
 * Reads result codes. Codes above 0 come from the server (a business error); -1 and -2 are local
 * (network failure, unreadable reply).
 */
public class ErrorCodeChecker {

    private static final int CODE_SESSION_INVALID = 1001;
    private static final int CODE_PASSWORD_ERROR = 1002;

    public static boolean isSessionExpired(int code) {
        return code == CODE_SESSION_INVALID;
    }

    public static boolean isPasswordError(int code) {
        return code == CODE_PASSWORD_ERROR;
    }

    /**
     * The server answered with an error of its own, not a network or local one.
     */
    public static boolean isKnownError(int code) {
        // For example, 1001 gives true, while 0, -1 and -2 give false.
        return code > 0;
    }

    /**
     * The four methods below apply the same positive-code rule under other names.
     */
    public static boolean isServerError(int code) {
        return isKnownError(code);
    }

    public static boolean isBizError(int code) {
        return isKnownError(code);
    }

    public static boolean isFailureCode(int code) {
        return isKnownError(code);
    }

    public static boolean isPayFailCode(int code) {
        return isKnownError(code);
    }

    /**
     * True when the length is one of the allowed lengths; a null or empty list allows any.
     */
    public static boolean isLengthAllowed(int length, List<Integer> lengths) {
        // With allowed lengths 16 and 19, a length of 17 gives false and 19 gives true. The int is
        // boxed before contains compares it.
        return lengths == null || lengths.isEmpty() || lengths.contains(length);
    }

    public static boolean isLengthValid(int length, List<Integer> lengths) {
        return isLengthAllowed(length, lengths);
    }
}
