package com.valvinia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident identity card number of the mainland (GB 11643): 18 characters (17 digits
 * and a check character, 0-9 or X) or the older 15 digits; the first two digits a province code,
 * the birth date a real date not in the future, and for 18 characters the ISO 7064 MOD 11-2
 * check character.
 */
public class IdcardValidatorNew {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim().toUpperCase(Locale.ROOT);
        if (id.length() == 15) {
            return isValidate15Idcard(id);
        }
        return id.length() == 18 && isValidate18Idcard(id);
    }

    private static boolean isValidate18Idcard(String id) {
        if (!id.substring(0, 17).matches("\\d{17}") || !isProvince(id) || !isBirthday(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return id.charAt(17) == CHECK_CHARS[sum % 11];
    }

    /** The old numbers carry the birth date as YYMMDD of the 1900s and no check character. */
    private static boolean isValidate15Idcard(String id) {
        return id.matches("\\d{15}") && isProvince(id) && isBirthday("19" + id.substring(6, 12));
    }

    private static boolean isProvince(String id) {
        int code = Integer.parseInt(id.substring(0, 2));
        for (int province : PROVINCES) {
            if (province == code) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date birthday = format.parse(yyyyMMdd);
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !birthday.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
