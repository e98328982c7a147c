/*
 * Receives the single outcome of an enqueued Call: a parsed answer or an exception.
 */
package com.ralneza.library.http;

public interface Callback<T> {

    void onResponse(Call<T> call, T response);

    /**
     * The transport's or the converter's exception.
     */
    void onFailure(Call<T> call, Throwable t);
}
