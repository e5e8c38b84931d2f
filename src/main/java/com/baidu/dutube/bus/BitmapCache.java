/*
 * Serves as Volley's ImageLoader cache with two levels. The first is an in-memory LRU whose size
 * is counted in kilobytes. On a memory miss it reads the disk LRU through DiskBitmapManager. A
 * write puts the bitmap in memory right away and hands the disk copy off as a PutBitmapEvent on
 * the CacheManager event bus.
 */
package com.baidu.dutube.bus;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.dutube.api.request.DiskBitmapManager;
import com.baidu.dutube.util.ImageUrls;

class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    private final com.jakewharton.disklrucache.DiskLruCache diskCache;

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return this.bitmapSize(key, value);
    }

    /**
     * Budget in kilobytes, one eighth of the maximum heap; e.g. a 256 MB heap gives 262144 KB / 8
     * = 32768 KB, the same unit that bitmapSize returns.
     */
    public static int defaultCacheSize() {
        return (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
    }

    public BitmapCache(com.jakewharton.disklrucache.DiskLruCache diskCache) {
        this(defaultCacheSize(), diskCache);
    }

    public BitmapCache(int maxSize, com.jakewharton.disklrucache.DiskLruCache diskCache) {
        super(maxSize);
        this.diskCache = diskCache;
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        // Integer division, so a bitmap under 1 KB counts as 0; e.g. 100x100 ARGB_8888 is 400 row
        // bytes * 100 = 40000 / 1024 = 39 KB.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = get(url);
            // Get from disk
            if (bitmap == null && diskCache != null) {
                String key = ImageUrls.toCacheKey(url);
                bitmap = (Bitmap) DiskBitmapManager.load(key, DiskBitmapManager.TYPE_BITMAP, diskCache);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
        String key = ImageUrls.toCacheKey(url);
        // A URL whose cache key is empty stays in memory only and is never sent to disk.
        if (!TextUtils.isEmpty(key)) {
            CacheManager.getInstance().getEventBus()
                    .post(new DiskBitmapManager.PutBitmapEvent(diskCache, key, bitmap));
        }
    }

}
