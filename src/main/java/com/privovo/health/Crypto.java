package com.privovo.health;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The protocol encoding of the request data field and of every reply: the UTF-8 bytes XORed with a
 * fixed key, then Base64 on one line. It is deterministic, so one request always gives one cache
 * key. Null and empty text encode and decode to "".
 */
public class Crypto {
    private static final byte[] KEY = "privovo-health".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        if (text == null || text.isEmpty())
            return "";
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns null for text that is not in this encoding.
     */
    public static String decrypt(String text) {
        if (text == null || text.isEmpty())
            return "";
        try {
            // Whitespace around the text is trimmed first. Bad Base64 throws
            // IllegalArgumentException, which is caught below.
            return new String(xor(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * XOR undoes itself, so one routine both encodes and decodes. It changes the array in place.
     */
    private static byte[] xor(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= KEY[i % KEY.length];
        return bytes;
    }
}
