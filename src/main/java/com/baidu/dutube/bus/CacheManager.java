/*
 * Lazily created singleton that builds the app's shared networking and caching objects from the
 * application context. These are a disk LRU cache, a Volley request queue, an ImageLoader backed
 * by BitmapCache and an EventBus. The disk cache is opened first because both BitmapCache and the
 * API handlers receive it. The handlers are registered last, once the bus exists, and they then
 * receive requests through that bus.
 */
package com.baidu.dutube.bus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.dutube.event.subscriber.CategorySubscriber;
import com.baidu.dutube.event.subscriber.LibrarySubscriber;
import com.baidu.dutube.api.request.AppApi;
import com.baidu.dutube.api.request.TopicApi;
import com.baidu.dutube.api.request.CategoryListApi;
import com.baidu.dutube.api.request.DeadLinkApi;
import com.baidu.dutube.api.request.DeviceApi;
import com.baidu.dutube.api.request.DiskBitmapManager;
import com.baidu.dutube.api.request.CommentApi;
import com.baidu.dutube.api.request.VideoLikeApi;
import com.baidu.dutube.api.request.InitApi;
import com.baidu.dutube.api.request.SearchRequestHandler;
import com.baidu.dutube.api.request.VerticalApi;
import com.baidu.dutube.api.request.VerticalRequestHandler;
import com.baidu.dutube.api.request.VideoListRequester;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.AppInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class CacheManager {
    /**
     * Subdirectory name created under whichever cache root getCacheDirectory picks.
     */
    private static final String CACHE_DIR_NAME = "cache";

    /**
     * 20 * 1024 * 1024 = 20971520 bytes, the maximum size passed to DiskLruCache.open.
     */
    private static final int DISK_CACHE_SIZE = 20 * 1024 * 1024; // bytes

    private static CacheManager instance;

    private final EventBus eventBus;

    private final com.jakewharton.disklrucache.DiskLruCache diskCache;

    private final RequestQueue requestQueue;

    private final ImageLoader imageLoader;

    private CacheManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // The application context is used so the singleton does not keep an Activity alive.
        Context theContext = context.getApplicationContext();
        // This is null when opening fails; BitmapCache and the handlers are then given null.
        diskCache = openDiskCache(theContext);
        requestQueue = Volley.newRequestQueue(theContext);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache(diskCache));
        // With throwSubscriberException(true), an exception thrown in a subscriber is rethrown
        // instead of only being logged by EventBus.
        eventBus = EventBus.builder().throwSubscriberException(true).build();

        registerSubscribers(eventBus, diskCache);
    }

    /**
     * The method is synchronized so concurrent first calls build a single instance;
     * MainApplication must already exist when it is first called.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(MainApplication.getInstance()
                    .getApplicationContext());
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public com.jakewharton.disklrucache.DiskLruCache getDiskCache() {
        return diskCache;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    // The handlers are created only for their side effect of hooking into the bus.
    private static void registerSubscribers(EventBus eventBus,
            com.jakewharton.disklrucache.DiskLruCache diskCache) {
        // AppApi, CategorySubscriber, LibrarySubscriber and DiskBitmapManager receive only the
        // bus; every other handler also receives the disk cache.
        new VideoListRequester(eventBus, diskCache);
        new CategoryListApi(eventBus, diskCache);
        new InitApi(eventBus, diskCache);
        new VerticalRequestHandler(eventBus, diskCache);
        new SearchRequestHandler(eventBus, diskCache);
        new AppApi(eventBus);
        new CategorySubscriber(eventBus);
        new LibrarySubscriber(eventBus);
        new DiskBitmapManager(eventBus);
        new TopicApi(eventBus, diskCache);
        new VideoLikeApi(eventBus, diskCache);
        new DeviceApi(eventBus, diskCache);
        new DeadLinkApi(eventBus, diskCache);
        new CommentApi(eventBus, diskCache);
        new VerticalApi(eventBus, diskCache);
    }

    /**
     * The app version code is used as the cache version, so DiskLruCache discards stored entries
     * after an app update; each key holds one value. On an IOException the stack trace is printed
     * and null is returned.
     */
    private static com.jakewharton.disklrucache.DiskLruCache openDiskCache(Context context) {
        com.jakewharton.disklrucache.DiskLruCache diskCache = null;
        File diskCacheDir = CacheManager.getCacheDirectory(context,
                CACHE_DIR_NAME);
        try {
            diskCache = com.jakewharton.disklrucache.DiskLruCache.open(diskCacheDir,
                    AppInfo.getVersionCode(), 1, DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return diskCache;
    }

    // Prefers the external cache directory when it is usable, else the internal one.
    @SuppressLint("NewApi")
    private static File getCacheDirectory(Context context, String uniqueName) {
        String cacheDirPath;
        // External storage is chosen when it is mounted, or when the API level is above Froyo and
        // the storage is not removable.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && !Environment.isExternalStorageRemovable())) {
            File externalCacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null, for example when the storage is unavailable, so
            // the internal cache directory is used instead.
            if (externalCacheDir == null || !externalCacheDir.exists()) {
                cacheDirPath = context.getCacheDir().getPath();
            } else {
                cacheDirPath = context.getExternalCacheDir().getPath();
            }
        } else {
            cacheDirPath = context.getCacheDir().getPath();
        }
        // The result is, for example, the external cache path plus "/cache"; the directory is not
        // created here.
        return new File(cacheDirPath + File.separator + uniqueName);
    }
}
