package com.lorratix.baselib.protocal;

/** How a request is sent: GET, form POST, or UPDATE (multipart file upload). */
public enum HttpMethod {
    GET, POST, UPDATE
}
