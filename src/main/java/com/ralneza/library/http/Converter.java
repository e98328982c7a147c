/*
 * Turns a response body into an object of the requested reflective type, or throws
 * ConvertException.
 */
package com.ralneza.library.http;

import com.ralneza.library.http.exception.ConvertException;

import java.lang.reflect.Type;

public interface Converter {

    <T> T convert(ResponseBody value, Type type) throws ConvertException;
}
