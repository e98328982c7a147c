/*
 * A callback that delivers a typed result on success and gives no details on failure.
 */
package com.ralneza.guradparent.util;

public interface ICallback<T> {
    void onSuccess(T t);

    void onFailed();
}
