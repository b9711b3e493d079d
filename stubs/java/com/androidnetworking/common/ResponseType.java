// Stand-in for Fast Android Networking's com.androidnetworking.common.ResponseType (not served on Maven
// Central): how ANRequest hands a finished response to its listener.
package com.androidnetworking.common;

public enum ResponseType {
    OK_HTTP_RESPONSE,
    JSON_OBJECT
}
