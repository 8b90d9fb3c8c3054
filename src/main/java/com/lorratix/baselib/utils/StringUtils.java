/*
 * Builds cache keys from URLs and request parameters, computes uppercase hexadecimal MD5 digests,
 * and formats seconds as minutes.
 */
package com.lorratix.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 字符串帮助类
 * 
 */
public class StringUtils {

	
	/**
	 * The key is the URL followed by "&name&value" for each parameter that has a non-empty name
	 * and value and passes filterParams. Example: url "a" with {id=5, sign=x} gives "a&id&5".
	 * Entries follow the map's iteration order, and an empty URL gives "".
	 */
	public static String getCacheKeyFromUrl(final String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		
		if(!TextUtils.isEmpty(url)){
			sb.append(url);
			
			if(params != null){
				for( Map.Entry<String, String> e : params.entrySet()){
					if(!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())){
						if(filterParams(e)){
							sb.append("&");
							sb.append(e.getKey().concat("&").concat(e.getValue()));
						}
					}
				}
			}
		}
		
		return sb.toString();
	}
	
	
	/**
	 * 获取cache key
	 * @param url
	 * @return
	 */
	public static String getCacheKeyFromUrl(String url){
		// Empty or null input gives "".
		if(TextUtils.isEmpty(url)){
			return "";
		}	
		
		String key = url;
		Uri uri = Uri.parse(url);
		
		String _s_ = uri.getQueryParameter("_s_");
		String _t_ = uri.getQueryParameter("_t_");

		// Only when both _s_ and _t_ have values are those values removed from the URL text and
		// the rest hashed. Otherwise the raw URL is the key. replace removes every occurrence of
		// each value, including occurrences outside the query.
		if(!TextUtils.isEmpty(_s_) && !TextUtils.isEmpty(_t_)){
			url = url.replace(_s_, "");
			url = url.replace(_t_, "");
			
			key = getMD5(url);
		}
		
		return key;
	}
	
	/**
	 * 过滤cachekey的参数
	 */
	private static boolean filterParams(Map.Entry<String, String> e) {
		// Drops the listed parameter names from the key, and also any entry whose value equals
		// "token".
		return !e.getKey().equals("timestamp")
				&& !e.getKey().equals("sign")
				&& !e.getKey().equals("mac")
				&& !e.getValue().equals("token")
				&& !e.getKey().equals("_s_")
				&& !e.getKey().equals("_t_")
				&& !"pid".equals(e.getKey())
				&& !"guid".equals(e.getKey());
	}
	
	public static String getFileNameFromPath(String path){
		File file = new File(path);
		return file.getName();
	}
	
	
	/*
	 * 计算MD5（大写十六进制）
	 */
	public static String getMD5(String sourceStr) {
		// Empty or null input gives "" instead of a digest.
		if(TextUtils.isEmpty(sourceStr)){
			return "";
		}
		
		
        String md5 = " ";
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sourceStr.getBytes("UTF-8"));
            byte[] result = md.digest();
            for (int i = 0; i < result.length; i++)
            {
                // Pads single-digit bytes, so byte 0x0A becomes "0a" and the digest is always 32
                // characters long.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & result[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & result[i]));
                }
            }
            md5 = md5StrBuff.toString();
 
        } catch (Exception e) {
 
            // Any failure, such as an unavailable algorithm, is rethrown unchecked without its
            // cause.
            throw new RuntimeException();
        }
 
        md5 = md5.toUpperCase();
        
        return md5;
    }

	/**
	 * 获取秒对应的分钟（不超过一分钟按1计，其余向下取整）
	 * @param beyondTime
	 * @return
	 */
	public static String getSecond2Min(long beyondTime) {
		// Example: 0 and 60 both give "1", 119 gives "1", and 125 gives "2". Negative input also
		// gives "1".
		return beyondTime <= 60 ? "1" : String.valueOf((beyondTime / 60));
	}
}
