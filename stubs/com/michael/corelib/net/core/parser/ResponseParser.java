package com.michael.corelib.net.core.parser;

/** Stand-in for corelib's ResponseParser (not served by any registry): another name for internet.core.json.JsonMapper.fromJson; null when the text does not parse. */
public class ResponseParser {

    public static <T> T parse(String json, Class<T> type) {
        return com.michael.corelib.internet.core.json.JsonMapper.fromJson(json, type);
    }
}
