/*
 * Wraps the conversion failure as its cause; the answer text arrives only through setResponse, so
 * getResponse is null when nobody set it.
 */
package com.ralneza.library.http.exception;

import java.io.IOException;

/**
 * An answer that could not be read into the method's type; getResponse holds its text, if read.
 */
public class ConvertException extends IOException {

    private String response;

    public ConvertException(Throwable cause) {
        super(cause);
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
