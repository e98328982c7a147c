package com.ralneza.guradparent.os.crash;

/**
 * Extends Throwable directly, so catch (Exception) blocks do not catch it.
 */
public class MarketNullPointerException extends Throwable {
    private static final long serialVersionUID = -2470863591764196148L;

    public MarketNullPointerException() {
    }

    public MarketNullPointerException(String detailMessage) {
        super(detailMessage);
    }

    public MarketNullPointerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
