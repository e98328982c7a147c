/*
 * Checks that SecJob.decryptData undoes encryptData only when given the same third argument.
 */
package com.ralneza.library.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SecJobTest {

    @Test
    public void decryptReversesEncryptWithTheSameKeyOnly() {
        // The sample includes Chinese characters, so the round trip must keep non-ASCII text
        // intact.
        String text = "{\"uuid\":\"小明-1\"}";
        String encrypted = SecJob.encryptData(null, text, 1);
        assertNotEquals(text, encrypted);
        assertEquals(text, SecJob.decryptData(null, encrypted, 1));
        assertNotEquals(text, SecJob.decryptData(null, encrypted, 2));
    }
}
