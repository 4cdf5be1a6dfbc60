package com.app.findurbizness.utility;

import android.util.Patterns;

/**
 * A Utility class with methods for input validations
 */
public class Validations {

    /**
     * @param value the string to check
     * @return true if the string is null or blank
     */
    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * @param text the text of a TextView/EditText
     * @return true if the text is null or blank
     */
    public static boolean isTextViewEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * @param email the email address
     * @return true if the email address is valid
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * @param mobileNumber the mobile number
     * @return true if the mobile number has 7 to 13 digits only
     */
    public static boolean isValidMobileNumber(CharSequence mobileNumber) {
        return mobileNumber != null && mobileNumber.toString().trim().matches("\\d{7,13}");
    }

    /**
     * @param password the password
     * @return true if the password has at least 6 characters
     */
    public static boolean isValidPassword(CharSequence password) {
        return password != null && password.length() >= 6;
    }

    /**
     * @param url the YouTube url
     * @return true if a video id can be taken from the url
     */
    public static boolean isValidYoutubeUrl(String url) {
        return new YouTubeHelper().extractVideoIdFromUrl(url) != null;
    }
}
