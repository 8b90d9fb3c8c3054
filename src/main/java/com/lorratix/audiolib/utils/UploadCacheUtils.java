/*
 * Stores three strings under the keys PersistenceIdKey, bucket_sign and tx_upload_add_id in one
 * private SharedPreferences file that every method shares. Each accessor opens the file into the
 * static sp on first use, so any method can be called first. Getters return the empty string when
 * nothing was saved. Setters use commit, which writes synchronously and blocks the calling thread
 * until the disk write finishes.
 */
package com.lorratix.audiolib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UploadCacheUtils {
    /**
     * 上传缓存文件的key
     */
    private static final String UPLOAD_CACHE_NAME = "upload_cache_audio";
    private static final String PersistenceIdkey = "PersistenceIdKey";
    private static final String bucket_sign = "bucket_sign";
    private static final String app_id = "tx_upload_add_id";
    /**
     * Created once per process from whichever Context arrives first; because it is public,
     * assigning another instance changes where all six methods read and write.
     */
    public static SharedPreferences sp;

    public final static String getTXPersistenceId(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(UPLOAD_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(PersistenceIdkey, "");
    }

    public final static void setTXPersistenceId(Context context, String id) {
        if (sp == null) {
            sp = context.getSharedPreferences(UPLOAD_CACHE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(PersistenceIdkey, id).commit();
    }

    public static final String getTXBucketSign(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(UPLOAD_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(bucket_sign, "");
    }

    public static final void setTXBucketSign(Context context, String id) {
        if (sp == null) {
            sp = context.getSharedPreferences(UPLOAD_CACHE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(bucket_sign, id).commit();
    }

    public static final String getTXAppId(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(UPLOAD_CACHE_NAME, Context.MODE_PRIVATE);
        }
        return sp.getString(app_id, "");
    }

    public static final void setTXAppid(Context context, String id) {
        if (sp == null) {
            sp = context.getSharedPreferences(UPLOAD_CACHE_NAME, Context.MODE_PRIVATE);
        }
        sp.edit().putString(app_id, id).commit();
    }
}
