/*
 * Holds one process-wide bitmap cache keyed by string, created lazily by getInstance. Once the
 * total size passes the limit, LruCache drops the least recently used entries.
 */
package gwy.lorratix.app.manager;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（LRU，占可用内存的 1/8，按字节计）
 */
public class ImageMemoryCache {

    private static ImageMemoryCache sInstance;
    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageMemoryCache() {
        // maxMemory and sizeOf both count bytes, so a 256 MB heap gives a 32 MB budget.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Row bytes include any padding: a 100x100 ARGB_8888 bitmap counts as 400 * 100 =
                // 40,000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static ImageMemoryCache getInstance() {
        if (sInstance == null) {
            synchronized (ImageMemoryCache.class) {
                if (sInstance == null) {
                    sInstance = new ImageMemoryCache();
                }
            }
        }
        return sInstance;
    }

    public void addBitmapToMemory(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
