/*
 * Checks that EncryptionUtil's PIN-based encryption round-trips text, gives one Base64 line and
 * returns null for a wrong PIN or null input, and that md5HexHash gives lower-case hex.
 */
package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncryptionUtilTest {

    @Test
    public void encryptedTextDecryptsWithThePinOnly() {
        // The non-ASCII character checks that text outside ASCII comes back unchanged after
        // decryption.
        String plain = "{\"userNm\":\"\u00e7elik\",\"pwd\":\"x\"}";
        String enc = EncryptionUtil.encrypt(plain, "Pin42");
        // One Base64 line, pasted into a JSON string as it is; a fresh IV each time
        assertTrue(enc, enc.matches("^[A-Za-z0-9+/]+=*$"));
        assertNotEquals(enc, EncryptionUtil.encrypt(plain, "Pin42"));
        assertEquals(plain, EncryptionUtil.decrypt(enc, "Pin42"));
        // A PIN one character off yields null rather than throwing.
        assertNull(EncryptionUtil.decrypt(enc, "Pin43"));
        assertNull(EncryptionUtil.decrypt(null, "Pin42"));
    }

    @Test
    public void md5HexHashIsLowerCaseHex() {
        // The expected value is the MD5 digest of "abc" in lower-case hex, so upper-case output
        // would fail.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUtil.md5HexHash("abc"));
    }
}
