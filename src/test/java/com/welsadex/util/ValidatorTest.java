/*
 * Tests Validator's field checks, each of which takes an EditText and a flag, returns whether the
 * text passes, and reports a failure through the field's error.
 */
package com.welsadex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    /**
     * Each field is a fresh EditText on the test application, holding the given text.
     */
    private static EditText field(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText(text);
        return field;
    }

    @Test
    public void requiredFieldMustHoldText() {
        // Whitespace alone counts as empty, so this check fails and sets an error.
        EditText blank = field("   ");
        assertFalse(Validator.isRequired(blank, true));
        assertNotNull(blank.getError());
        // With the flag false, an empty field passes.
        assertTrue(Validator.isRequired(field(""), false));
        EditText filled = field("x");
        filled.setError("old");
        // Passing clears an error left from before.
        assertTrue(Validator.isRequired(filled, true));
        assertNull(filled.getError());
    }

    @Test
    public void nameEmailAndPasswordRules() {
        // Hyphens, apostrophes and spaces pass; a digit fails, and the given message becomes the
        // field's error.
        assertTrue(Validator.isValidName(field("Mary-Ann O'Neil"), true, "bad name"));
        EditText name = field("R2D2");
        assertFalse(Validator.isValidName(name, true, "bad name"));
        assertEquals("bad name", name.getError().toString());
        assertTrue(Validator.isValidEmail(field("ann@example.com"), true));
        assertFalse(Validator.isValidEmail(field("ann.example.com"), true));
        assertFalse(Validator.isValidEmail(field(""), true));
        // Five characters fail and six pass.
        assertFalse(Validator.isValidPassword(field("12345"), true));
        assertTrue(Validator.isValidPassword(field("123456"), true));
    }

    @Test
    public void passwordPairMustMatch() {
        EditText confirm = field("secret2");
        // A mismatch sets the error on the confirm field, and an empty confirm field also fails.
        assertFalse(Validator.validatePasswordPair(field("secret1"), confirm, true));
        assertNotNull(confirm.getError());
        assertTrue(Validator.validatePasswordPair(field("secret1"), field("secret1"), true));
        assertFalse(Validator.validatePasswordPair(field("secret1"), field(""), true));
    }
}
