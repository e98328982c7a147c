/*
 * Encodes text by XOR with a byte stream derived from an int key and writes the result as hex. The
 * same key always yields the same stream, so applying the XOR twice restores the bytes. That is
 * how decryptData undoes encryptData.
 */
package com.ralneza.library.security;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The request data encoding: the UTF-8 bytes XORed with a stream keyed by {@code key}, written as
 * lower-case hex. decryptData reverses encryptData for the same key.
 */
public class SecJob {

    public static String encryptData(Context context, String data, int key) {
        byte[] bytes = xor(data.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two lower-case digits per byte, high nibble first: byte 0xA3 becomes "a3".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * Throws IllegalArgumentException when data is not hex of even length.
     */
    public static String decryptData(Context context, String data, int key) {
        if (data.length() % 2 != 0) {
            throw new IllegalArgumentException("odd length");
        }
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(data.charAt(2 * i), 16);
            int low = Character.digit(data.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex");
            }
            // Rebuilds each byte from its two digits, the inverse of the loop in encryptData.
            bytes[i] = (byte) (high << 4 | low);
        }
        return new String(xor(bytes, key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes, int key) {
        // int arithmetic wraps on overflow, so every key gives a stream; each byte takes bits 16
        // to 23 of the advancing state, and the array is changed in place.
        int state = key * 0x9E3779B1 + 0x7F4A7C15;
        for (int i = 0; i < bytes.length; i++) {
            state = state * 1103515245 + 12345;
            bytes[i] ^= (byte) (state >>> 16);
        }
        return bytes;
    }
}
