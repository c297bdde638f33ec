package com.michael.corelib.internet.core;

import android.os.Bundle;

import com.michael.corelib.internet.core.annotations.ApiMethod;
import com.michael.corelib.internet.core.annotations.HttpMethod;
import com.michael.corelib.internet.core.annotations.OptionalParam;
import com.michael.corelib.internet.core.annotations.RequiredParam;
import com.michael.corelib.internet.core.annotations.RestMethodUrl;

import java.lang.reflect.Field;

/**
 * Stand-in for corelib's RequestBase (not served by any registry). A request class names its API
 * method (@RestMethodUrl or @ApiMethod), its HTTP method (@HttpMethod) and its parameters
 * (fields marked @RequiredParam or @OptionalParam, private ones too); T is the reply's type, String
 * for the raw body. InternetClient sends it.
 */
public class RequestBase<T> {

    /**
     * The parameters as strings (null fields are left out), plus "method" (the API method) and
     * "httpMethod".
     */
    protected Bundle getParams() throws NetworkException {
        Bundle params = new Bundle();
        for (Class<?> k = getClass(); k != null && k != RequestBase.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                RequiredParam required = field.getAnnotation(RequiredParam.class);
                OptionalParam optional = field.getAnnotation(OptionalParam.class);
                String name = required != null ? required.value() : optional != null ? optional.value() : null;
                if (name == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        params.putString(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new NetworkException(NetworkException.CODE_SERVER_ERROR, e.toString(), null);
                }
            }
        }
        Class<?> clazz = getClass();
        RestMethodUrl url = clazz.getAnnotation(RestMethodUrl.class);
        ApiMethod api = clazz.getAnnotation(ApiMethod.class);
        HttpMethod http = clazz.getAnnotation(HttpMethod.class);
        params.putString("method", url != null ? url.value() : api != null ? api.value() : null);
        params.putString("httpMethod", http != null ? http.value() : "GET");
        return params;
    }

    /** The request headers; none here. */
    protected Bundle getHeaderParams() throws NetworkException {
        return new Bundle();
    }

    /** How a POST body is sent (its content type). */
    public RequestEntity getRequestEntity() throws NetworkException {
        return new RequestEntity();
    }
}
