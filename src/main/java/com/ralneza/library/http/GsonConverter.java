/*
 * Converter that reads the whole response body as text and parses it with the given Gson into the
 * requested type.
 */
package com.ralneza.library.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralneza.library.http.exception.ConvertException;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonConverter implements Converter {

    private Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T convert(ResponseBody value, Type type) throws ConvertException {

        // Declared outside the try so that a JSON syntax error can attach the raw text to the
        // ConvertException. On an IOException no text was read, so none is attached.
        String result = null;
        try {
            result = value.string();
            return gson.fromJson(result, type);
        } catch (IOException e) {
            throw new ConvertException(e);
        } catch (JsonSyntaxException e) {
            ConvertException exception = new ConvertException(e);
            exception.setResponse(result);
            throw exception;
        }
    }
}
