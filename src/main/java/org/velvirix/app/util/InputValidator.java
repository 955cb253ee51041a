/*
 * Regex checks for phone, address and name input. String.matches needs the whole string to match,
 * so patterns without anchors still check the full length.
 */
package org.velvirix.app.util;

public class InputValidator {

    /**
     * Accepts exactly ten ASCII digits, so "98765 43210" fails because of the space.
     */
    public static boolean isValidPhone(String phone) {
        String phoneRegex = "[0-9]{10}";
        return phone.matches(phoneRegex);
    }

    public static boolean isValidAddress(String address) {
        String addressRegex = "^[a-zA-Z0-9 /_.,-]{3,40}$";
        return address.matches(addressRegex);
    }

    public static boolean isValidNameWithDot(String name) {
        String nameRegex = "[a-zA-Z. ]{3,40}";
        return name.matches(nameRegex);
    }

    public static boolean isValidName(String name) {
        String nameRegex = "[a-zA-Z ]{3,40}";
        return name.matches(nameRegex);
    }

}
