/*
 * Abstracts one HTTP request as either a blocking execute or a callback-based enqueue.
 */
package com.ralneza.library.http;

import java.io.IOException;

/**
 * One request of an API interface method. execute runs it on the calling thread; enqueue runs it
 * on a background thread and reports to the callback on that thread.
 */
public interface Call<T> {

    T execute() throws IOException;

    void enqueue(Callback<T> callback);
}
