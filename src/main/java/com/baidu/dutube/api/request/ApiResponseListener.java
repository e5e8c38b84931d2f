/*
 * Handles a successful Volley reply for one request event. It parses the JSON through the handler,
 * posts the resulting event, and caches the raw reply only when the parse succeeded.
 */
package com.baidu.dutube.api.request;

import com.android.volley.Response;
import com.baidu.dutube.util.ConditionalLog;

import org.json.JSONObject;

class ApiResponseListener implements Response.Listener {

    ApiResponseListener(ApiRequestHandler requestHandler, ApiRequestHandler.RequestEvent requestEvent, Class responseClass) {

        this.requestEvent = requestEvent;
        this.handler = requestHandler;
        this.responseClass = responseClass;
    }

    @Override
    public void onResponse(Object data) {
        // JsonObjectRequest delivers a JSONObject, so this cast holds for requests built by
        // sendRequest.
        deliverResponse((JSONObject) data);
    }

    public void deliverResponse(JSONObject response) {
        ApiRequestHandler.ResponseEvent responseEvent = handler.parseResponse(requestEvent, true, response, responseClass);
        ConditionalLog.debug("TAG", "response = " + response);
        handler.postEvent(responseEvent);
        // A failed parse is still posted but never cached, so a bad reply cannot later be served
        // from disk.
        if (responseEvent.succeeded) {
            ApiRequestHandler.cacheResponse(requestEvent, response, handler.cache);
        }
    }

    private final ApiRequestHandler.RequestEvent requestEvent;
    final ApiRequestHandler handler;
    private final Class responseClass;
}
