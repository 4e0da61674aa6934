package com.fenlerel.connect.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContentUtil {

    private static final Pattern SECRET = Pattern.compile("\\d{4,}");

    /** The verification code (first run of 4 or more digits) of an SMS text, or "" */
    public static String extractSecretFromContent(String content) {
        Matcher m = SECRET.matcher(content);
        return m.find() ? m.group() : "";
    }
}
