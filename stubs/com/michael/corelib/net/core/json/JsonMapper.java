package com.michael.corelib.net.core.json;

/** Stand-in for corelib's JsonMapper (not served by any registry): another name for internet.core.json.JsonMapper.fromJson; null when the text does not parse. */
public class JsonMapper {

    public static <T> T fromJson(String json, Class<T> type) {
        return com.michael.corelib.internet.core.json.JsonMapper.fromJson(json, type);
    }
}
