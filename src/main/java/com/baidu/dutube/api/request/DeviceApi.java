/*
 * Reports this device to the server through two request types that share the /dutube/api/device
 * path. RegisterDeviceRequest sends the registration id, and PushChannelRequest sends the push
 * channel id. Both also send the device id, the app version code and the default time zone, and
 * both return true from isEnvIncluded. EventBus delivers each request to its onEvent handler,
 * which passes it to sendRequest with the matching response class.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.AppInfo;
import com.baidu.dutube.util.ChannelInfo;
import com.baidu.dutube.util.ConditionalLog;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.ImageUrls;
import com.baidu.dutube.util.LocaleUtils;

import de.greenrobot.event.EventBus;

import java.util.TimeZone;

public class DeviceApi extends ApiRequestHandler {

    public DeviceApi(EventBus eventBus, com.jakewharton.disklrucache.DiskLruCache diskCache) {
        super(eventBus, diskCache);
    }

    public void onEvent(RegisterDeviceRequest request) {
        sendRequest(request, RegisterDeviceResponse.class);
    }

    public void onEvent(PushChannelRequest request) {
        sendRequest(request, PushChannelResponse.class);
    }

    public static class RegisterDeviceRequest extends RequestEvent {

        private static final ResponseParser parser = new ResponseParsers.StatusParser();

        public RegisterDeviceRequest () {
            // The current language is the event source; no caller arguments are needed because
            // every value is read when the query is built.
            super(LocaleUtils.getLanguage(), null, true, parser);
        }

        @Override
        protected String getPath() {
            return "/dutube/api/device";
        }

        @Override
        protected boolean isEnvIncluded() {
            return true;
        }

        @Override
        public String getUrl() {
            return super.getUrl();
        }

        @Override
        protected String getExtraParams() {
            // Time zone, ids and version are read at query-building time, not at construction, so
            // they reflect the state when the query is assembled.
            TimeZone tz = TimeZone.getDefault();
            StringBuilder builder = new StringBuilder();
            builder.append("reg_id=").append(ChannelInfo.getRegistrationId());
            builder.append("&").append("imei=").append(DeviceInfo.getDeviceId(MainApplication.getInstance().getApplicationContext()));
            builder.append("&version=").append(AppInfo.getVersionCode());
            // The zone ID and short name go through ImageUrls.encodeQuery. getDisplayName(false,
            // SHORT) gives the standard-time short name, e.g. "PST" rather than "PDT" even in
            // summer.
            builder.append("&zoneid=").append(ImageUrls.encodeQuery(tz.getID()))
                    .append("&zonename=").append(ImageUrls.encodeQuery(tz.getDisplayName(false, TimeZone.SHORT)));
            return builder.toString();
        }
    }

    public static class RegisterDeviceResponse extends ResponseEvent {

        public RegisterDeviceResponse(RequestEvent request, Boolean succeeded,
                                      Object result) {
            super(request, succeeded, result);
        }
    }

    public static class PushChannelRequest extends RequestEvent {

        private static final ResponseParser parser = new ResponseParsers.StatusParser();

        public PushChannelRequest () {
            super(LocaleUtils.getLanguage(), null, true, parser);
        }

        @Override
        protected String getPath() {
            // Same endpoint as registration; here the query carries channelid instead of reg_id.
            return "/dutube/api/device";
        }

        @Override
        protected boolean isEnvIncluded() {
            return true;
        }

        @Override
        public String getUrl() {
            String url = super.getUrl();
            // Logs the full URL at verbose level before returning it.
            ConditionalLog.verbose("fan", "baidu_push = " + url);
            return url;
        }

        @Override
        protected String getExtraParams() {
            TimeZone tz = TimeZone.getDefault();
            StringBuilder builder = new StringBuilder();
            builder.append("channelid=").append(ChannelInfo.getChannelId());
            builder.append("&").append("imei=").append(DeviceInfo.getDeviceId(MainApplication.getInstance().getApplicationContext()));
            builder.append("&version=").append(AppInfo.getVersionCode());
            builder.append("&zoneid=").append(ImageUrls.encodeQuery(tz.getID()))
                    .append("&zonename=").append(ImageUrls.encodeQuery(tz.getDisplayName(false, TimeZone.SHORT)));
            return builder.toString();
        }

    }

    public static class PushChannelResponse extends ResponseEvent {

        public PushChannelResponse(RequestEvent request, Boolean succeeded,
                                   Object result) {
            super(request, succeeded, result);
        }
    }

}
