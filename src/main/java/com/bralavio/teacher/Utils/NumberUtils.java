package com.bralavio.teacher.Utils;

public class NumberUtils {

    /**
     * Drops the zeros after a decimal point, and the point when nothing follows it: "85.50" gives
     * "85.5", "90.0" gives "90". Text without a point is returned as it is.
     */
    public static String trimTrailingZeros(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
