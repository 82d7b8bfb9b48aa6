/*
 * Checks that Crypto's encrypt gives the same single-line output for the same text and decrypts it
 * back, that empty or null input gives empty output, and that text Crypto did not produce decrypts
 * to null.
 */
package com.privovo.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CryptoTest {
    @Test
    public void payloadSurvivesTheRoundTripAsOneDeterministicLine() {
        String payload = "{\"device_id\":\"x\", \"name\":\"北京协和医院\"}";
        String cipher = Crypto.encrypt(payload);
        // Two calls giving equal ciphertext show that encryption holds no per-call randomness.
        assertEquals(cipher, Crypto.encrypt(payload));
        assertFalse(cipher.contains("\n"));
        assertEquals(payload, Crypto.decrypt(cipher));
    }

    @Test
    public void emptyAndForeignTextAreTakenWithoutThrowing() {
        assertEquals("", Crypto.encrypt(""));
        assertEquals("", Crypto.encrypt(null));
        assertEquals("", Crypto.decrypt(""));
        assertNull(Crypto.decrypt("<html>not ours</html>"));
    }
}
