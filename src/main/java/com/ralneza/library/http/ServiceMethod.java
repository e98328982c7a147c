/*
 * Turns one annotated interface method into calls. Builder reads the method's annotations and
 * generic return type once and fixes one parameter setter per argument. newCall then feeds each
 * invocation's arguments through those setters into a fresh RequestBuilder.Builder. The built
 * request goes into an HttpCall together with the chosen Converter and the type argument of Call.
 * execute runs that call on the calling thread and enqueue runs it on the background pool. A
 * ServiceMethod does not change after build and serves any number of calls.
 */
package com.ralneza.library.http;

import com.google.gson.Gson;
import com.ralneza.library.thread.ThreadUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * An API interface method read once: @RequestUrl is its path; @Endpoint("") puts it on the app's
 * backend (HostUrls), @Endpoint(base) on that base, and without @Endpoint the path is the whole
 * url. It must return Call&lt;T&gt;; the answer is converted to T. Each parameter carries one
 * annotation that names its ParamSetter.
 */
final class ServiceMethod {

    /**
     * Used when no argument supplied a converter; one Gson instance is shared by all calls.
     */
    private static final Converter DEFAULT_CONVERTER = new GsonConverter(new Gson());

    private final String endpoint;
    private final String path;
    private final Type responseType;
    /**
     * One entry per declared parameter, in order; a null entry marks an argument that is passed
     * but ignored.
     */
    private final ParamSetter<Object>[] setters;

    private ServiceMethod(Builder builder) {
        endpoint = builder.endpoint;
        path = builder.path;
        responseType = builder.responseType;
        setters = builder.setters;
    }

    Call<?> newCall(Object[] args) {
        // A null array counts as zero arguments, so a method with no parameters works either way.
        int count = args == null ? 0 : args.length;
        if (count != setters.length) {
            throw new IllegalArgumentException("expected " + setters.length + " arguments, got " + count);
        }
        RequestBuilder.Builder builder = new RequestBuilder.Builder(endpoint, path);
        for (int i = 0; i < count; i++) {
            // Skipped parameters keep a null setter and never touch the request.
            if (setters[i] != null) {
                setters[i].apply(builder, args[i]);
            }
        }
        // A Converter passed as an argument reaches the builder through its setter and wins over
        // the default.
        Converter converter = builder.getConverter();
        return new HttpCall<>(builder.build(), converter != null ? converter : DEFAULT_CONVERTER, responseType);
    }

    static final class Builder {

        private final Method method;
        private String endpoint;
        private String path;
        private Type responseType;
        private ParamSetter<Object>[] setters;

        Builder(Method method) {
            this.method = method;
        }

        @SuppressWarnings("unchecked")
        ServiceMethod build() {
            RequestUrl requestUrl = method.getAnnotation(RequestUrl.class);
            if (requestUrl == null) {
                throw error("has no @RequestUrl");
            }
            path = requestUrl.value();
            Endpoint endpointAnnotation = method.getAnnotation(Endpoint.class);
            // Without @Endpoint the endpoint is the empty string, @Endpoint("") leaves it null,
            // and any other value is used as given, so RequestBuilder receives three distinct
            // cases.
            if (endpointAnnotation == null) {
                endpoint = "";
            } else if (!endpointAnnotation.value().isEmpty()) {
                endpoint = endpointAnnotation.value();
            }
            Type returnType = method.getGenericReturnType();
            // A raw Call or any other return type fails here, so the type argument read below
            // always exists; Call<Response<User>> gives responseType Response<User>.
            if (!(returnType instanceof ParameterizedType)
                    || ((ParameterizedType) returnType).getRawType() != Call.class) {
                throw error("must return Call<T>");
            }
            responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];

            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();
            setters = new ParamSetter[types.length];
            for (int i = 0; i < types.length; i++) {
                setters[i] = (ParamSetter<Object>) setterFor(i, types[i], annotations[i]);
            }
            return new ServiceMethod(this);
        }

        private ParamSetter<?> setterFor(int index, Class<?> type, Annotation[] annotations) {
            // Checked before the annotations, so a Converter parameter needs none.
            if (Converter.class.isAssignableFrom(type)) {
                return new ParamSetter.ConverterSetter();
            }
            // The first matching annotation in declaration order decides. @QueryName and
            // @ParamMarker match only Map-typed parameters and otherwise fall through to the next
            // annotation. A parameter with no match fails when the method is built, not when it is
            // called.
            for (Annotation annotation : annotations) {
                if (annotation instanceof SkipParam) {
                    return null;
                } else if (annotation instanceof NamedParam) {
                    String name = ((NamedParam) annotation).value();
                    // An empty name selects the encoded-string setter instead of a named one.
                    return name.isEmpty() ? new ParamSetter.EncodedStringSetter() : new ParamSetter.NamedSetter<>(name);
                } else if (annotation instanceof QueryName && Map.class.isAssignableFrom(type)) {
                    return new ParamSetter.QueryMapSetter();
                } else if (annotation instanceof ParamMarker && Map.class.isAssignableFrom(type)) {
                    return new ParamSetter.HeaderMapSetter();
                } else if (annotation instanceof PathMarker) {
                    return type == Integer.class || type == int.class
                            ? new ParamSetter.IntegerSetter() : new ParamSetter.StringSetter();
                } else if (annotation instanceof BooleanParam) {
                    return new ParamSetter.BooleanSetter();
                }
            }
            throw error("parameter " + index + " has no usable annotation");
        }

        /**
         * Prefixes the message with Interface.method, as in "Api.login must return Call<T>".
         */
        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(method.getDeclaringClass().getSimpleName() + "."
                    + method.getName() + " " + message);
        }
    }

    private static final class HttpCall<T> implements Call<T> {

        private final RequestBuilder request;
        private final Converter converter;
        private final Type responseType;

        HttpCall(RequestBuilder request, Converter converter, Type responseType) {
            this.request = request;
            this.converter = converter;
            this.responseType = responseType;
        }

        /**
         * Blocks the calling thread for the whole exchange and the conversion; whatever the client
         * or the converter throws passes straight out.
         */
        @Override
        public T execute() throws IOException {
            return converter.convert(ClientHolder.getClient().execute(request), responseType);
        }

        /**
         * Runs execute on the background pool and calls back on that same pool thread, not the
         * main thread. Any Throwable from execute goes to onFailure. onResponse is called outside
         * the try, so an exception it throws does not become onFailure.
         */
        @Override
        public void enqueue(final Callback<T> callback) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    T response;
                    try {
                        response = execute();
                    } catch (Throwable t) {
                        callback.onFailure(HttpCall.this, t);
                        return;
                    }
                    callback.onResponse(HttpCall.this, response);
                }
            });
        }
    }
}
