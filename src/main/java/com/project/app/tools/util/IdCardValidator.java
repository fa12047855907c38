/*
 * Checks an ID number in order: length, digits, province code, birth date, then the check
 * character for 18-character numbers. It returns an empty string for a valid number, otherwise the
 * first failing rule's message.
 */
package com.project.app.tools.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Checks a mainland resident ID number: 18 characters (17 digits and a check character) or the
 * older 15 digits, with a province code and a real birth date.
 */
public class IdCardValidator {

    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
            "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Returns "" for a valid number, otherwise the reason it is wrong.
     */
    public static String validate(String idCard) throws ParseException {
        // Trimming and upper-casing let a padded number or a lowercase x check character pass; a
        // null argument throws NullPointerException here.
        String id = idCard.trim().toUpperCase(Locale.ENGLISH);
        if (id.length() != 15 && id.length() != 18) {
            return "号码长度应该为15位或18位";
        }
        // The check character is left out, so only the first 17 positions must be digits.
        String body = id.length() == 18 ? id.substring(0, 17) : id;
        if (!body.matches("\\d+")) {
            return id.length() == 18 ? "前17位应全为数字" : "15位号码应全为数字";
        }
        if (!PROVINCES.contains(id.substring(0, 2))) {
            return "地区编码错误";
        }
        // An 18-character number carries yyyyMMdd at positions 6 to 13; a 15-digit one carries
        // yyMMdd at 6 to 11, read as 19yy.
        String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing makes 19990230 fail instead of rolling over into March.
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(birth);
        } catch (ParseException e) {
            return "出生日期无效";
        }
        // Parsing this fixed text is why the method declares ParseException; valid dates run from
        // 1900-01-01 up to now.
        if (birthDate.after(new Date()) || birthDate.before(format.parse("19000101"))) {
            return "出生日期不在有效范围内";
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each of the first 17 digits is multiplied by its weight.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // The sum modulo 11 indexes CHECK_CODES, so a remainder of 0 requires '1' and a
            // remainder of 2 requires 'X'.
            if (id.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
                return "校验码错误";
            }
        }
        return "";
    }
}
