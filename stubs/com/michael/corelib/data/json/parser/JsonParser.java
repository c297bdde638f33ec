package com.michael.corelib.data.json.parser;

/** Stand-in for corelib's JsonParser (not served by any registry): another name for internet.core.json.JsonMapper.fromJson, which reads @JsonField keys too; null when the text does not parse. */
public class JsonParser {

    public static <T> T parse(String json, Class<T> type) {
        return com.michael.corelib.internet.core.json.JsonMapper.fromJson(json, type);
    }
}
