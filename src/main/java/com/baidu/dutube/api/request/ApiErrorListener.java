/*
 * Turns a failed network request into a failure response event. The handler builds the event by
 * reflection with succeeded set to false and the VolleyError as its payload, then posts it and
 * logs the error.
 */
package com.baidu.dutube.api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.dutube.util.ConditionalLog;

class ApiErrorListener implements Response.ErrorListener {

    ApiErrorListener(ApiRequestHandler requestHandler, ApiRequestHandler.RequestEvent requestEvent, Class responseClass) {
        this.requestEvent = requestEvent;
        this.responseClass = responseClass;
        this.handler = requestHandler;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        // The error itself becomes the payload, so subscribers can inspect the cause.
        ApiRequestHandler.ResponseEvent responseEvent = handler.newResponseEvent(requestEvent, false, e, responseClass);
        handler.postEvent(responseEvent);
        ConditionalLog.error("TAG", "Response.ErrorListener()" + e.toString());
    }

    final ApiRequestHandler handler;
    private final ApiRequestHandler.RequestEvent requestEvent;
    private final Class responseClass;
}
