package com.michael.corelib.internet.core;

/** Stand-in for corelib's ResponseBase (not served): the base of the response classes JsonMapper fills. */
public class ResponseBase {
}
