package com.ralneza.guradparent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

public class JsonUtilTest {

    @Test
    public void readersGiveNullForEmptyOrMalformedText() {
        assertNull(JsonUtil.fromJson("", JsonObject.class));
        assertNull(JsonUtil.fromJson("{\"platform\":", JsonObject.class));
        assertNull(JsonUtil.fromJsonToList("[1,", String.class));
        assertNull(JsonUtil.fromJsonToMap("not json"));
    }

    @Test
    public void listsRoundTripThroughJsonArrays() {
        String json = JsonUtil.listToJsonArray(Arrays.asList("jsx_share", "jsx_goBack")).toString();

        assertEquals(Arrays.asList("jsx_share", "jsx_goBack"), JsonUtil.fromJsonToList(json, String.class));
        assertEquals("b", JsonUtil.fromJsonToMap("{\"a\":\"b\"}").get("a"));
    }
}
