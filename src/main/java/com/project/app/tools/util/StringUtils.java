/*
 * Null-tolerant text checks; each pattern check returns false for null input.
 */
package com.project.app.tools.util;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * The patterns are compiled once and reused on every call.
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    /**
     * "O'Neil" and "Mary-Ann" match; "Ann-" and "A--B" do not, because every separator needs
     * letters on both sides.
     */
    private static final Pattern ENGLISH_NAME = Pattern.compile("^[A-Za-z]+([.'\\-][A-Za-z]+)*$");
    /**
     * The first digit must be 1, the second 3 to 9, and nine more digits follow, so an 11-digit
     * number starting 12 fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** True for null or "". Blank text is not empty. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Chinese characters only, parts of a minority name joined by '·', e.g. "买买提·艾力". */
    public static boolean isChineseName(String name) {
        return name != null && CHINESE_NAME.matcher(name).matches();
    }

    /** Latin letters only, parts joined by '.', '\'' or '-'; spaces are removed by the caller. */
    public static boolean isEnglishName(String name) {
        return name != null && ENGLISH_NAME.matcher(name).matches();
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
