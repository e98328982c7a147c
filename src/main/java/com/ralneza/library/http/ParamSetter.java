/*
 * Small strategies that copy one call argument into a RequestBuilder.Builder. Each subclass's
 * apply passes the value to one builder method, making it the body, a named parameter, headers, a
 * query map, a path segment, the converter or the https flag. Only NamedSetter holds state, a
 * fixed name, so one instance can serve many calls.
 */
package com.ralneza.library.http;

import java.util.Map;

abstract class ParamSetter<T> {

    abstract void apply(RequestBuilder.Builder builder, T value);

    static class EncodedStringSetter extends ParamSetter<String> {
        public EncodedStringSetter() {
        }

        @Override
        void apply(RequestBuilder.Builder builder, String value) {
            builder.setBody(value);
        }
    }

    static final class NamedSetter<T> extends ParamSetter<T> {

        private String name;

        public NamedSetter(String name) {
            this.name = name;
        }

        @Override
        void apply(RequestBuilder.Builder builder, T value) {
            // Null arguments are skipped, so an omitted optional value adds no parameter.
            if (value != null) {
                builder.addParam(name, value);
            }
        }
    }

    static final class HeaderMapSetter extends ParamSetter<Map<String, String>> {
        @Override
        void apply(
                RequestBuilder.Builder builder,
                Map<String, String> value) {
            builder.addHeaders(value);
        }
    }

    static class QueryMapSetter extends ParamSetter<Map<String, String>> {
        @Override
        void apply(RequestBuilder.Builder builder, Map<String, String> value) {
            builder.addQueryMap(value);
        }
    }

    static class IntegerSetter extends ParamSetter<Integer> {
        @Override
        void apply(RequestBuilder.Builder builder, Integer value) {
            // Integer and String path values both go to addPathSegment.
            builder.addPathSegment(value);
        }
    }


    static class StringSetter extends ParamSetter<String> {
        @Override
        void apply(RequestBuilder.Builder builder, String value) {
            builder.addPathSegment(value);
        }
    }

    static class ConverterSetter extends ParamSetter<Converter> {
        public ConverterSetter() {
        }

        @Override
        void apply(RequestBuilder.Builder builder, Converter value) {
            builder.setConverter(value);
        }
    }


    static class BooleanSetter extends ParamSetter<Boolean> {
        @Override
        void apply(RequestBuilder.Builder builder, Boolean value) {
            // A null Boolean gives http, the same as false.
            builder.setHttps(value != null ? value.booleanValue() : false);
        }
    }


}
