/*
 * Static helpers for display formatting and form input checks. They reformat dates, join names
 * with commas, encode bitmaps as PNG, and validate booking parameters, mobile numbers, usernames
 * and SMS codes.
 */
package com.privovo.health;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.privovo.health.model.CommandParam;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class FormUtils {
    /**
     * Parses a date with a two-digit year and rewrites it with a four-digit year and the weekday
     * name in the default locale. Input that cannot be parsed is returned unchanged.
     */
    public static final String formatDate(String shortDate) {
        try {
            Date date = new SimpleDateFormat("yy-MM-dd").parse(shortDate);
            shortDate = new SimpleDateFormat("yyyy-MM-dd (EEEE)").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shortDate;
    }

    /**
     * An empty list gives an empty string, and ["a", "b"] gives "a, b".
     */
    public static final String joinWithComma(List<String> names) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for(String name : names) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored. With recycle set to true, the caller must
     * not use the bitmap afterwards.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Checks the parameters in order and returns the message for the first one that fails, or null
     * when all pass; types not listed here are not checked. For example, a 5-character password
     * fails the 6 to 32 length rule.
     */
    public static String validateBespeakParams(List<CommandParam.BespeakParam> params) {
        for(CommandParam.BespeakParam param : params) {
            String value = param.value;
            String valueType = param.type;
            if (valueType.equals("mobile") || valueType.equals("smscode_mobile")) {
                if (!isValidMobile(value)) {
                    return "请输入正确的手机号";
                }
            } else if (valueType.equals("password")) {
                if (TextUtils.isEmpty(value) || value.length() < 6 || value.length() > 32) {
                    return "请输入6～32位密码";
                }
            } else if (valueType.equals("input")) {
                if (TextUtils.isEmpty(value)) {
                    return "请输入姓名";
                }
            } else if (valueType.equals("citizen_id")) {
                // Only the length is checked, which must be 15 to 18 characters.
                if (TextUtils.isEmpty(value) || value.length() < 15 || value.length() > 18) {
                    return "证件号码不正确";
                }
            } else if (valueType.equals("smscode") || valueType.equals("smscode_no_mobile")) {
                if (!isValidSmsCode(value)) {
                    return "请输入正确的验证码";
                }
            } else if (valueType.equals("date") || valueType.equals("select")){
                if (TextUtils.isEmpty(value)) {
                    return String.format("%s 不能为空", param.desc);
                }
            }
        }
        return null;
    }

    public static boolean isValidUsername(String username) {
        return !TextUtils.isEmpty(username) && Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,15}$").matcher(username).matches();
    }

    /**
     * Requires eleven digits starting with 1, so 12 digits or a leading 2 both fail.
     */
    public static boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && Pattern.compile("^1[0-9]{10}$").matcher(mobile).matches();
    }

    public static boolean isValidSmsCode(String code) {
        return !TextUtils.isEmpty(code)
                && (code.length() >= 4 && code.length() <= 8);
    }
}
