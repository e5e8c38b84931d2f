/*
 * Sends GET requests for API request events and posts typed response events back on the event bus,
 * with an optional disk cache in front. sendRequest first tries the DiskLruCache when the event
 * has a cache key. Otherwise it queues a Volley JSON request whose listeners parse the reply with
 * the event's parser, post the result and, on success, write it back to the cache. Response event
 * classes are created by reflection, so each one must declare a (RequestEvent, Boolean, Object)
 * constructor. RequestEvent subclasses supply the path and extra query parameters, and the URL
 * also carries language, location and, by default, an environment string built once per process.
 */
package com.baidu.dutube.api.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.dutube.event.BaseSubscriber;
import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.DeviceInfo;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Constructor;

import org.json.JSONObject;

public abstract class ApiRequestHandler extends BaseSubscriber {

    public ApiRequestHandler(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache cache) {
        super(eventBus);
        this.cache = cache;
    }

    /**
     * Serves a request from the cache or the network. The cache is read only when the event has a
     * cache key, a cache exists, and either cacheFirst is false or the network is unavailable. For
     * example, cacheFirst true with the network up goes straight to the network.
     */
    protected void sendRequest(final RequestEvent requestEvent, final Class<? extends ResponseEvent> resEventClass) {
        ResponseEvent responseEvent;
        String cacheKey = requestEvent.getCacheKey();
        if (cacheKey != null && (!requestEvent.cacheFirst || !DeviceInfo.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) // 判断是否网络可用，如果不可用，从缓存中读数据
                && cache != null) {
            JSONObject cacheData = (JSONObject) DiskBitmapManager.load(cacheKey, DiskBitmapManager.TYPE_JSON, cache);
            if (cacheData != null) {
                responseEvent = parseResponse(requestEvent, true, cacheData, resEventClass);
                ConditionalLog.debug("TAG", "cache request->" + cacheData);
                // A cached entry that parses into a failed event is removed, and the request then
                // falls through to the network.
                if (responseEvent.succeeded) {
                    postEvent(responseEvent);
                    return;
                }
                try {
                    // A failed removal is only printed; the network request still goes ahead.
                    cache.remove(cacheKey);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After any cache attempt cacheFirst becomes true, so posting this same event again while
        // online skips the cache.
        requestEvent.setCacheFirst(true);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, requestEvent.getUrl(), "", new ApiResponseListener(this, requestEvent, resEventClass), new ApiErrorListener(this, requestEvent, resEventClass));
        // The event's extra becomes the Volley tag, and a CancelEvent must carry that same object
        // to cancel this request.
        objectRequest.setTag(requestEvent.extra);
        // 10000 ms timeout and up to 3 retries; with multiplier 1.0 Volley doubles the timeout on
        // each retry.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0F));
        CacheManager.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Looks up the public (RequestEvent, Boolean, Object) constructor, with succeed boxed to
     * Boolean to match it. Any reflection failure, including a null class, ends in
     * IllegalArgumentException.
     */
    protected ResponseEvent newResponseEvent(RequestEvent requestEvent, boolean succeed, Object results, Class<? extends ResponseEvent> responseClass) {
        try {
            Constructor<?> constructor = responseClass.getConstructor(RequestEvent.class, Boolean.class, Object.class);
            return (ResponseEvent) constructor.newInstance(requestEvent, succeed, results);
        } catch (Exception e) {
            if (responseClass == null) {
                throw new IllegalArgumentException("If responseClass is null, you must override this function");
            }
            e.printStackTrace();
            throw new IllegalArgumentException(responseClass.getName() + " must define the constructor" + " with arguments NetworkRequestEvent, Boolean, Object");
        }

    }

    /**
     * A null parser result becomes a failed event with the string "Parse error" as payload; any
     * other result becomes a succeeded event that carries it.
     */
    protected ResponseEvent parseResponse(RequestEvent requestEvent, boolean succeed, JSONObject jsonObject, Class<? extends ResponseEvent> responseClass) {
        Object result = requestEvent.parser.parse(jsonObject);
        if (result == null) {
            return newResponseEvent(requestEvent, false, "Parse error", responseClass);
        } else {
            return newResponseEvent(requestEvent, result != null, result, responseClass);
        }
    }

    /**
     * Cancels every queued request whose tag equals the event's tag, that is, the extra of the
     * request events that created them.
     */
    public void onEvent(CancelEvent cancelEvent) {
        CacheManager.getInstance().getRequestQueue().cancelAll(cancelEvent.tag);
    }

    /**
     * May be null; sendRequest and cacheResponse then skip all cache reads and writes.
     */
    protected final com.jakewharton.disklrucache.DiskLruCache cache;

    /**
     * Stores the raw JSON as text under the event's cache key. It is called only after a
     * successful parse.
     */
    static void cacheResponse(RequestEvent requestEvent, JSONObject response, com.jakewharton.disklrucache.DiskLruCache cache) {
        if (cache != null && response != null) {
            DiskBitmapManager.save(requestEvent.getCacheKey(), response, DiskBitmapManager.CacheEntry.TextEncoder.INSTANCE, cache);
        }
    }

    /**
     * succeeded is held by the superclass. payload is the parser result on success, or "Parse
     * error" or a VolleyError on failure.
     */
    public static class ResponseEvent extends com.baidu.dutube.event.RequestEvent {
        public final Object payload;

        public ResponseEvent(RequestEvent requestEvent, Boolean succeeded, Object payload) {
            super(requestEvent, succeeded);
            this.payload = payload;
        }
    }

    /**
     * A null parser is rejected in the constructor, so every request event can be parsed by
     * parseResponse.
     */
    public static abstract class RequestEvent extends BaseSubscriber.SubscriberExtra {
        public final ResponseParser parser;

        public RequestEvent(Object source, Object extra, boolean cacheFirst, ResponseParser parser) {
            super(source, true, extra);
            this.cacheFirst = cacheFirst;
            this.parser = parser;
            if (parser == null) {
                throw new IllegalArgumentException("Parser cannot be null");
            }
        }

        public void setCacheFirst(boolean cacheFirst) {
            this.cacheFirst = cacheFirst;
        }

        /**
         * Null disables the cache lookup in sendRequest.
         */
        public String getCacheKey() {
            // 不用缓存的，返回null,用缓存的一定要实现
            return null;
        }

        /**
         * Builds host + path + "?la=ar&" + extra params + "&lo=<country>", plus "&env=<env
         * string>" when isEnvIncluded is true. For example, path /dutube/api/sug with extra q=x
         * gives …/dutube/api/sug?la=ar&q=x&lo=<country>&env=<…>.
         */
        public String getUrl() {
            StringBuilder builder = new StringBuilder(ApiPaths.getServerHost()).append(getPath());
            builder.append("?la=").append("ar");
            builder.append("&").append(getExtraParams());
            builder.append("&").append(locationParam);
            if (this.isEnvIncluded()) {
                builder.append("&env=").append(envParam);
            }
            ConditionalLog.debug("TAG", "URL--->" + builder.toString());
            return builder.toString();
        }

        protected abstract String getPath();

        protected String getExtraParams() {
            return "";
        }

        protected boolean isEnvIncluded() {
            return true;
        }

        /**
         * Also records the country in the static location field. location has no initializer, so
         * class initialization does not overwrite this value afterwards.
         */
        private static String buildLocationParam() {
            location = DeviceInfo.getCountryCode(MainApplication.getInstance().getApplicationContext());
            return "lo=" + location;
        }

        /**
         * Joins MAC address, network type, channel, operator, app version, device id and SDK level
         * with '-'. Only the three free-text parts go through encodeParam, so hyphens inside them
         * cannot be mistaken for separators.
         */
        private static String buildEnvParam() {
            Context ctx = MainApplication.getInstance().getApplicationContext();
            StringBuilder builder = new StringBuilder();
            builder.append(DeviceInfo.getMacAddress(ctx)).append("-");
            builder.append(encodeParam(DeviceInfo.getNetworkType(ctx))).append("-");
            builder.append(encodeParam(DeviceInfo.getChannelId(ctx))).append("-");
            builder.append(encodeParam(DeviceInfo.getOperatorName(ctx))).append("-");
            builder.append(AppInfo.getVersionName()).append("-");
            builder.append(DeviceInfo.getDeviceId(ctx)).append("-");
            builder.append(Build.VERSION.SDK_INT);
            return builder.toString();
        }

        /**
         * For example, "4G-LTE" becomes "4G_LTE" and "5%" becomes "5%25"; a null param throws
         * NullPointerException.
         */
        protected static String encodeParam(String param) {
            return param.replaceAll("%", "%25").replaceAll("-", "_");
        }
        /**
         * Both are computed once, when RequestEvent is first initialized, so MainApplication must
         * already exist; later device changes are not reflected.
         */
        private static final String locationParam = buildLocationParam();
        protected static final String envParam = buildEnvParam();

        /**
         * Mutable and read by sendRequest; false means the cache is consulted before the network.
         */
        public boolean cacheFirst;
        protected static String location;
    }

    /**
     * Rejects a null tag, since the tag is matched against the tags of queued requests.
     */
    public static class CancelEvent {
        public final Object tag;

        public CancelEvent(Object tag) {
            if (tag == null) {
                throw new IllegalArgumentException("Tag cannot be null");
            }
            this.tag = tag;
        }

    }

    /**
     * parse returns the response payload, or null to signal a parse failure.
     */
    public interface ResponseParser {

        public Object parse(Object response);

        public void onRequestStart(Object params);

        public void parseBanner(Object response);

        // 请求的公用metadata字段
        public static final String CODE = "code";
        public static final String ERR_MSG = "errmsg";
        public static final String DATA = "data";
        public static final String AD = "ad";
        public static final String TYPE = "type";
        public static final String SHOW = "show";
        public static final String BANNER = "banner";
    }
}
