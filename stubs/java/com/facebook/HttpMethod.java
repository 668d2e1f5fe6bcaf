/*
 * Stand-in for the Facebook SDK's com.facebook.HttpMethod. Not the real SDK: the methods a
 * GraphRequest can use.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
