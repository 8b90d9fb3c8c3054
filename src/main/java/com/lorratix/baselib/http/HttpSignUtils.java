/*
 * Builds a lower-case MD5 request signature from the HTTP method, URL path, sorted parameters, a
 * timestamp and a key. getSign joins these pieces with colons, getParamString supplies the sorted
 * parameter text and getTime supplies the timestamp.
 */
package com.lorratix.baselib.http;

import android.text.TextUtils;

import com.lorratix.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpSignUtils {
    private static final String SPLIT_STR = ":";

    /**
     * 获取签名算法
     * @param httpMethod    get /post
     * @param path          请求的url地址 api/login
     * @param params        请求的参数，包括时间戳
     * @param key           签名密钥
     * @return              小写的MD5签名
     */
    public static String getSign(String httpMethod, String path, Map<String, String> params,String key) {
        // If any input is empty, or params is null or empty, the pieces are skipped and getMD5 is
        // applied to an empty string instead.
        String result = "";
        if (!TextUtils.isEmpty(httpMethod) &&
                !TextUtils.isEmpty(path) &&
                params != null && params.size()>0
                &&!TextUtils.isEmpty(key)) {
            // Example: method POST, path /api/login, params {b=2, a=1, _t_=100} and key K give
            // POST:/api/login:a=1b=2:100:K before hashing.
            result = httpMethod + SPLIT_STR + path + SPLIT_STR + getParamString(params) + SPLIT_STR+getTime(params)+SPLIT_STR+key;
        }
        result = StringUtils.getMD5(result);
        if(!TextUtils.isEmpty(result)){
            result = result.toLowerCase();
        }
        return result;
    }

    private static String getTime(Map<String, String> params) {
        String time = params.get("_t_");
        if(TextUtils.isEmpty(time)) {
            // With no _t_ entry, the current Unix time in seconds is used, and it is not written
            // back into params.
            return String.valueOf(System.currentTimeMillis()/1000);
        }else {
            return time;
        }
    }

    private static String getParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Set<String> keyset = params.keySet();
        List<String> keyList = new ArrayList<>(keyset);
        Collections.sort(keyList);
        String value = null;
        for (String key : keyList) {
            // _t_ is left out here because getTime places it separately; pairs are joined with no
            // separator, and null or empty values become empty text.
            if(!"_t_".equals(key)){
                sb.append(key+"=");
                value = params.get(key);
                if(TextUtils.isEmpty(value)) {
                    value = "";
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
