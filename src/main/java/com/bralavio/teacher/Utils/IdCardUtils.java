/*
 * Checks an ID number in a fixed order (length, character pattern, birth date, then check
 * character) and returns the first failure's message. isValidIdCard is true only when that message
 * is empty.
 */
package com.bralavio.teacher.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18-character resident ID numbers: 17 digits (6 region, 8 birth date yyyyMMdd, 3 sequence)
 * and a check character computed with ISO 7064 MOD 11-2.
 */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        return getIdCardErrorMessage(idCard).isEmpty();
    }

    /**
     * Why the number is not valid, or "" when it is.
     */
    public static String getIdCardErrorMessage(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "The ID card number must have 18 characters";
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return "The ID card number must be 17 digits followed by a digit or X";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing makes an impossible day such as 30 February throw instead of rolling
        // over into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            if (birth.after(new Date()) || birth.before(format.parse("19000101"))) {
                return "The birth date in the ID card number is out of range";
            }
        } catch (ParseException e) {
            return "The birth date in the ID card number is not a real date";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The regex above guarantees the first 17 characters are digits, so subtracting '0'
            // gives their values.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes CHECK_CHARS; e.g. a remainder of 2 expects X, and a
        // lower-case x also passes through toUpperCase.
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CHARS.charAt(sum % 11)) {
            return "The last character of the ID card number does not match the check digit";
        }
        return "";
    }
}
