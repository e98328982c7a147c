/*
 * Has no setters, so its fields are filled reflectively when parsed; a code absent from the text
 * stays 0.
 */
package com.ralneza.library.http.bean;

/**
 * The server's envelope, {"code":0,"data":{...}}; code 0 is success.
 */
public class Response<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
