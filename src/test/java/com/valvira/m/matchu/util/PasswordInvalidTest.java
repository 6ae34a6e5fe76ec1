/*
 * Checks PasswordInvalid in the order of its rules: empty, then length, then a digit, then a
 * letter, and last other characters, so "abcdefg" reports the missing digit and nothing later. The
 * cases bound the length at 6 to 16: "ab1" and 17 characters fail, while "abc123" and 16
 * characters pass. checkPassword answers with a boolean and rejects letters outside ASCII.
 */
package com.valvira.m.matchu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvira.m.matchu.AppTest;
import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.PasswordInvalid.PassInvalid;

import org.junit.Test;

/** The password rule of registration, password reset and change: the first broken rule is the one reported. */
public class PasswordInvalidTest extends AppTest {

    @Test
    public void firstBrokenRuleIsReported() {
        assertEquals(PassInvalid.CAN_NOT_NULL, PasswordInvalid.validatePassword(""));
        assertEquals(PassInvalid.TOO_LONG_OR_SHORT, PasswordInvalid.validatePassword("ab1"));
        assertEquals(PassInvalid.TOO_LONG_OR_SHORT, PasswordInvalid.validatePassword("abcdefgh123456789"));
        assertEquals(PassInvalid.MUST_HAS_NUM, PasswordInvalid.validatePassword("abcdefg"));
        assertEquals(PassInvalid.MUST_HAS_LETTER, PasswordInvalid.validatePassword("1234567"));
        assertEquals(PassInvalid.SPECIAL_CODE, PasswordInvalid.validatePassword("abc 123"));
        assertTrue(PasswordInvalid.checkPassword("abc123"));
        assertTrue(PasswordInvalid.checkPassword("abcdefgh12345678"));
        assertFalse(PasswordInvalid.checkPassword("密码abc123"));
        // A one-slot array lets the anonymous callback hand back its message, since it can only
        // capture effectively final locals.
        final String[] error = new String[1];
        PasswordInvalid.onValidatePassword("abcdefg", new PasswordInvalid.OnValidatePassword() {
            @Override
            public void onValidateSuccess(String validMsg) {
            }

            @Override
            public void onValidateError(String validMsg) {
                error[0] = validMsg;
            }
        });
        // Read at once with no wait, so the callback must run before onValidatePassword returns.
        assertEquals(app.getString(R.string.password_invalid_must_has_num), error[0]);
    }
}
