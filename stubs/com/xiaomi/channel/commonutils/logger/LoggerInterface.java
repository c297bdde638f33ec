/*
 * Stand-in for the MiPush SDK's LoggerInterface (not served by a registry): the logger type this
 * app implements.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
