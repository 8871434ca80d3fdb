package com.bralavio.teacher.Utils;

public class RegexUtils {

    /**
     * A mobile number of any carrier: 11 digits starting with 1.
     */
    public static boolean isAnyPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6 to 16 characters, letters and digits only, with at least one letter and one digit.
     */
    public static boolean isPassword(String password) {
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}");
    }
}
