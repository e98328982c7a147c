/*
 * Holds answer text that is already fully read; string() returns it unchanged and, despite its
 * signature, never throws.
 */
package com.ralneza.library.http;

import java.io.IOException;

/**
 * The text the server answered.
 */
public class ResponseBody {

    private final String content;

    public ResponseBody(String content) {
        this.content = content;
    }

    public String string() throws IOException {
        return content;
    }
}
