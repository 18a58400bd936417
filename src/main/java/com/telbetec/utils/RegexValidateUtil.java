package com.telbetec.utils;

public class RegexValidateUtil {

    /** An 11-digit mainland mobile number. */
    public static boolean checkMobileNumber(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /** A password of 6 to 16 letters or digits. */
    public static boolean checkCharacter(String password) {
        return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
    }
}
