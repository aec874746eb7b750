/*
 * Checks strings against fixed digit-only patterns for payment codes and mobile numbers. The named
 * checks use precompiled patterns and return false for null or empty input before matching, while
 * isMatch compiles its pattern on every call.
 */
package com.valratix.android.stark.utils;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

public class CommonRegex {

    /**
     * Matches 16 to 24 digits in total: a prefix from 25 through 30, then 14 to 22 more digits, so
     * 28 followed by 14 digits is the shortest match.
     */
    private static final Pattern ALI_PAY_CODE_PATTERN = Pattern.compile("^(((2[5-9])|(30))\\d{14,22})$");
    private static final Pattern WX_PAY_CODE_PATTERN = Pattern.compile("^1\\d{17}$");
    private static final Pattern UNION_PAY_CODE_PATTERN = Pattern.compile("^62[1-8]\\d{16}$");
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

    /**
     * The whole content must match; a null content makes the matcher throw, unlike the checks
     * below.
     */
    public static boolean isMatch(String pattern, String content) {
        return Pattern.matches(pattern, content);
    }


    /**
     * 微信付款码
     * <p>
     * 规则：18位纯数字，以1开头
     */
    public static boolean isWechatCode(String qrCode) {
        if (Strings.isNullOrEmpty(qrCode)) {
            return false;
        }
        return WX_PAY_CODE_PATTERN.matcher(qrCode).matches();
    }

    /**
     * 银联付款码
     * <p>
     * 规则：19位纯数字，以621、622、623、624、625、626、627、628开头
     */
    public static boolean isUnionCode(String qrCode) {
        if (Strings.isNullOrEmpty(qrCode)) {
            return false;
        }
        return UNION_PAY_CODE_PATTERN.matcher(qrCode).matches();
    }

    /**
     * 支付宝付款码
     * <p>
     * 规则：16位以上数字，以25、26、27、28、29、30开头
     */
    public static boolean isAliPayCode(String qrCode) {
        if (Strings.isNullOrEmpty(qrCode)) {
            return false;
        }
        return ALI_PAY_CODE_PATTERN.matcher(qrCode).matches();
    }

    public static boolean isMobile(String mobile) {
        if (Strings.isNullOrEmpty(mobile))
            return false;
        return MOBILE_PATTERN.matcher(mobile).matches();
    }

}
