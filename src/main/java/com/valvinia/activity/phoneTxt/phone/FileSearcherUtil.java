/*
 * Turns a byte count into a short text such as 1.5kb by picking the 1024-based unit with
 * logarithms and rounding the value to at most two decimals.
 */
package com.valvinia.activity.phoneTxt.phone;

import java.text.DecimalFormat;

public class FileSearcherUtil {
    public static String byteSizeFormatter(long size) {
        if(size == 0) {
            return "0b";
        }
        String[] units = {"b","kb","mb","gb"};
        // log base 1024 of the size gives the unit index
        double root = Math.log10(1024);
        // Example: 1536 bytes gives a log ratio of about 1.06, so power is 1, value is 1.5 and the
        // result is 1.5kb.
        int power = (int)(Math.log10(size) / root);
        double mod = Math.pow(1024, power);
        double value = size / mod;

        DecimalFormat format = new DecimalFormat("#.##");
        String valueString = format.format(value);
        return valueString + ("") + units[power];
    }
}
