/*
 * Subscribes to log, app-version and feedback request events on an EventBus and passes each to
 * sendRequest along with the response class it is paired with. Each request type supplies its
 * server path and query parameters. Log and feedback requests use StatusParser, and the version
 * check uses AppVersionParser. LogRequest also builds its own full URL from three parts: a device
 * and app parameter string computed once per class load, the page and action, and a URL-encoded
 * JSON "extend" field.
 */
package com.baidu.dutube.api.request;

import android.content.Context;
import android.os.Build;

import com.baidu.dutube.bus.ApiPaths;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.LocaleUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApi extends ApiRequestHandler {

    /**
     * Passes null as the second base-class argument, where the other handlers pass a DiskLruCache.
     */
    public AppApi(EventBus eventBus) {
        super(eventBus, null);
    }

    /**
     * Called by EventBus for each posted LogRequest; LogResponse is the result type paired with
     * it.
     */
    public void onEvent(LogRequest request) {
        sendRequest(request, LogResponse.class);
    }

    public void onEvent(AppVersionRequest request) {
        sendRequest(request, AppVersionResponse.class);
    }

    public void onEvent(FeedbackRequest request) {
        sendRequest(request, FeedbackResponse.class);
    }

    public static class LogRequest extends RequestEvent {

        /**
         * One parser instance is shared by every LogRequest, so it must not hold per-request
         * state; StatusParser keeps none.
         */
        private static final ResponseParser parser = new ResponseParsers.StatusParser();

        /**
         * Computed once when the class is initialised, so the application instance must already
         * exist by then, and later changes such as network type or language are not reflected
         * here.
         */
        private static String commonParams = buildCommonParams();
        public final String page;
        public final String action;
        /**
         * May be null; each entry becomes a key inside the JSON "extend" parameter.
         */
        private HashMap<String, String> extraParams;

        public LogRequest (Object source, Object extra, String page, String action,
                           HashMap<String, String> extraParams) {
            super(source, extra, true, parser);
            // Both values always go into the query string, so they are rejected here at
            // construction.
            if (page == null || action == null) {
                throw new IllegalArgumentException("page and action cannot be null");
            }
            this.page = page;
            this.action = action;
            this.extraParams = extraParams;
        }

        @Override
        protected String getPath() {
            return "/dutube/api/log";
        }

        @Override
        protected boolean isEnvIncluded() {
            return false;
        }

        @Override
        protected String getExtraParams() {
            // Produces page=<p>&action=<a>&<common params>&extend=<json>; for page "home" and
            // action "click" it starts "page=home&action=click&la=". If UTF-8 encoding is
            // unavailable it returns null rather than a partial string.
            StringBuilder builder = new StringBuilder();
            String url = null;
            try {
                builder.append("page=").append(URLEncoder.encode(page, "utf-8")).append("&");
                builder.append("action=").append(URLEncoder.encode(action, "utf-8")).append("&");
                builder.append(commonParams);
                appendExtras(builder, extraParams);
                url = builder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        public String getUrl() {
            // Builds the complete URL itself rather than going through getExtraParams: host and
            // path, then page and action, appid, the common parameters and finally the extend
            // field.
            StringBuilder builder = new StringBuilder(ApiPaths.getServerHost());
            try {
                builder.append(getPath());
                builder.append("?").append("page=").append(URLEncoder.encode(page, "utf-8"))
                        .append("&").append("action=").append(action);
                builder.append("&");
                builder.append("&appid=").append("YOUR_APP_ID");
                builder.append("&");
                builder.append(commonParams);
                appendExtras(builder, extraParams);
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the partly built URL is still returned and logged.
                e.printStackTrace();
            }
            String url = builder.toString();
            ConditionalLog.verbose("fan", "log = " + url);
            return url;
        }

        private void appendExtras(StringBuilder builder, HashMap<String, String> extras) {
            JSONObject params = new JSONObject();

            try {
                // The language is put first, so an extras entry keyed "appla" replaces it.
                params.put("appla", LocaleUtils.getLanguage());
                if (extras != null && extras.size() > 0) {
                    for (String ex : extras.keySet()) {
                        String value = extras.get(ex);
                        params.put(ex, value);
                    }
                }
                // The whole JSON text is encoded as one value, e.g. {"appla":"en","vid":"7"}
                // becomes extend=%7B%22appla%22%3A%22en%22...; key order inside the object is not
                // fixed.
                builder.append("&").append("extend=")
                        .append(URLEncoder.encode(params.toString(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Joins device and app values as name=value pairs separated by '&', URL-encoding each
         * value. Only the final "os" pair has no trailing '&', giving a string like
         * la=en&mac=...&os=19. Returns null if UTF-8 encoding is unavailable.
         */
        private static String buildCommonParams() {
            StringBuilder params = null;
            try {
                Context context = MainApplication.getInstance().getApplicationContext();
                params = new StringBuilder();
                appendParam(params, "la", LocaleUtils.getLanguage(), false);
                appendParam(params, "mac", DeviceInfo.getMacAddress(context), false);
                appendParam(params, "network", DeviceInfo.getNetworkType(context), false);
                appendParam(params, "tn", DeviceInfo.getChannelId(context), false);
                appendParam(params, "carrier", DeviceInfo.getOperatorName(context), false);
                appendParam(params, "version", AppInfo.getVersionName(), false);
                appendParam(params, "imei", DeviceInfo.getDeviceId(context), false);
                DeviceInfo.getCountryCode(context);
                appendParam(params, "lo", DeviceInfo.getCountryCode(context), false);
                appendParam(params, "utm_source", ChannelInfo.getUtmSource(), false);
                appendParam(params, "os", String.valueOf(Build.VERSION.SDK_INT), true);
                return params.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Appends name=encodedValue, then '&' unless last is true; pass last only for the final
         * pair so the string does not end in a separator.
         */
        private static void appendParam(StringBuilder builder, String name, String value, boolean last)
                throws UnsupportedEncodingException {
            if (last) {
                builder.append(name).append("=")
                        .append(URLEncoder.encode(value, "utf-8"));
                return;
            }
            builder.append(name).append("=")
                    .append(URLEncoder.encode(value, "utf-8"))
                    .append("&");
        }
    }

    public static class LogResponse extends ResponseEvent {

        public LogResponse(RequestEvent request, Boolean succeeded,
                           Object result) {
            super(request, succeeded, result);
        }
    }

    public static class FeedbackRequest extends RequestEvent {

        private static final ResponseParser parser = new ResponseParsers.StatusParser();

        public final String content;
        public final String contact;

        public FeedbackRequest(Object source, Object extra, String content, String contact) {
            super(source, extra, true, parser);
            // Empty feedback is refused at construction; contact is optional.
            if (content == null || content.length() == 0) {
                throw new IllegalArgumentException("Content cannot be empty");
            }
            this.content = content;
            this.contact = contact;
        }

        @Override
        protected String getPath() {
            return "/dutube/api/feedback";
        }

        @Override
        protected String getExtraParams() {
            StringBuilder builder = new StringBuilder();
            try {
                builder.append("content=").append(URLEncoder.encode(content, "UTF-8"));
                // A null contact leaves the parameter out, e.g. content "hi there" with no contact
                // gives content=hi+there.
                if (contact != null) {
                    builder.append("&contact=").append(URLEncoder.encode(contact, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return builder.toString();
        }
    }

    public static class FeedbackResponse extends ResponseEvent {

        public FeedbackResponse(RequestEvent request, Boolean succeeded,
                                Object result) {
            super(request, succeeded, result);
        }
    }

    public static class AppVersionRequest extends RequestEvent {

        private static final ResponseParser parser = new ResponseParsers.AppVersionParser();

        public AppVersionRequest(Object source, Object extra) {
            super(source, extra, true, parser);
        }

        @Override
        protected String getPath() {
            return "/dutube/api/appversion";
        }

        @Override
        protected String getExtraParams() {
            // The version check sends no request-specific parameters.
            return "";
        }
    }

    public static class AppVersionResponse extends ResponseEvent {

        public AppVersionResponse(RequestEvent request, Boolean succeeded,
                                  Object result) {
            super(request, succeeded, result);
        }
    }
}
