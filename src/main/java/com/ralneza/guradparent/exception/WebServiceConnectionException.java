/*
 * A checked exception type that adds no state of its own; each of its four constructors hands the
 * message and cause, where given, straight to Exception.
 */
package com.ralneza.guradparent.exception;

/**
 * Webservice服务器连接异常
 */
public class WebServiceConnectionException extends Exception {

    public WebServiceConnectionException() {
        super();
    }

    public WebServiceConnectionException(final String message) {
        super(message);
    }

    public WebServiceConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public WebServiceConnectionException(final Throwable cause) {
        super(cause);
    }
}
