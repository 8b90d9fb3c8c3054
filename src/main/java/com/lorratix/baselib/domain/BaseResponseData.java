/*
 * Gson fills code and msg from each response; cache is transient, so neither Java serialization
 * nor Gson's default settings touch it, and it stays false until setCache is called.
 */
package com.lorratix.baselib.domain;

import java.io.Serializable;

/** Envelope every response shares: code ("200" ok, "100" login no longer valid) and msg. */
public class BaseResponseData implements Serializable {
    private String code;
    private String msg;
    private transient boolean cache;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }
}
