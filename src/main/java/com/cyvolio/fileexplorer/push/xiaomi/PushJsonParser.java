/*
 * Thin wrappers over the JSON library that turn each payload string into its model class,
 * returning null for a null or empty string instead of parsing it.
 */
package com.cyvolio.fileexplorer.push.xiaomi;

import android.text.TextUtils;

import com.michael.corelib.data.json.parser.JsonParser;
import com.cyvolio.fileexplorer.push.PushMessage;

public class PushJsonParser {

    /**
     * Used by the receiver; the other two methods are called by the scene handlers on a message's
     * content and extra.
     */
    public static PushMessage parsePushMessage(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return JsonParser.parse(json, PushMessage.class);
    }

    public static PushLinkInfo parseLinkInfo(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return JsonParser.parse(json, PushLinkInfo.class);

    }

    public static PushNotification parseNotification(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return JsonParser.parse(json, PushNotification.class);
    }
}
