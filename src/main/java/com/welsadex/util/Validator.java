/*
 * Static checks on TextViews that trim the text, show any failure through setError and return a
 * boolean, so a form can run them one after another. The value checks run only on non-empty text,
 * after isRequired has cleared any earlier error.
 */
package com.welsadex.util;

import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Input checks for form fields. Each check clears the field's error first; on failure it sets the
 * error on the field and returns false. With required false an empty field passes.
 */
public class Validator {

    private static final String REQUIRED_MSG = "This field is required.";
    private static final String EMAIL_MSG = "Please enter a valid email.";
    private static final String PASSWORD_MSG = "Password must be at least 6 characters.";
    private static final String PASSWORD_MATCH_MSG = "Passwords do not match.";
    /**
     * Letters of any script plus space, period, apostrophe and hyphen. "Ann-Marie O'Neil" passes,
     * while "J0hn" fails on the digit.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L} .'-]+");
    private static final int MIN_PASSWORD_LENGTH = 6;

    private static String textOf(TextView field) {
        // Trimming makes a field holding only spaces count as empty.
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    public static boolean isRequired(TextView field, boolean required) {
        field.setError(null);
        if (required && textOf(field).length() == 0) {
            field.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public static boolean isValidName(TextView field, boolean required, String errorMessage) {
        if (!isRequired(field, required)) {
            return false;
        }
        String text = textOf(field);
        if (text.length() > 0 && !NAME_PATTERN.matcher(text).matches()) {
            field.setError(errorMessage);
            return false;
        }
        return true;
    }

    public static boolean isValidEmail(TextView field, boolean required) {
        if (!isRequired(field, required)) {
            return false;
        }
        String text = textOf(field);
        if (text.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            field.setError(EMAIL_MSG);
            return false;
        }
        return true;
    }

    public static boolean isValidPassword(TextView field, boolean required) {
        if (!isRequired(field, required)) {
            return false;
        }
        String text = textOf(field);
        // Length is measured on the trimmed text, so "  abc12 " has five characters and fails.
        if (text.length() > 0 && text.length() < MIN_PASSWORD_LENGTH) {
            field.setError(PASSWORD_MSG);
            return false;
        }
        return true;
    }

    /**
     * The confirmation must be filled (when required) and equal to the password.
     */
    public static boolean validatePasswordPair(TextView password, TextView confirm, boolean required) {
        // Only the confirmation field gets errors; the password field is neither checked nor
        // cleared here.
        if (!isRequired(confirm, required)) {
            return false;
        }
        // Compares the trimmed texts. With required false and both fields empty, they match and
        // pass. An empty confirmation beside a filled password fails as a mismatch.
        if (!textOf(password).equals(textOf(confirm))) {
            confirm.setError(PASSWORD_MATCH_MSG);
            return false;
        }
        return true;
    }
}
