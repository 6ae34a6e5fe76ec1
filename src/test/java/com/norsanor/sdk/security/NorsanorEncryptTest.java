/*
 * Pins encryptForLogin's output for one phone number and timestamp, and shows that
 * subEncryptString gives a three-char string back whole and an empty one as null.
 */
package com.norsanor.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The signature sent with a phone number: SHA-1 then MD5 of "time_key_data", cut to its first and last three. */
public class NorsanorEncryptTest {

    @Test
    public void signsPhoneWithTimestamp() {
        // The expected value is fixed, so any change to the hash steps, the joined parts or the
        // cut changes it.
        assertEquals("a34f0e", NorsanorEncrypt.encryptForLogin("13800000000", "1700000000000"));
        assertEquals("abc", NorsanorEncrypt.subEncryptString("abc"));
        assertNull(NorsanorEncrypt.subEncryptString(""));
    }
}
