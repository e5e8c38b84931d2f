/*
 * Response parser that ignores the reply: parse always returns null and both callbacks do nothing.
 */
package com.baidu.dutube.api.request;

public class EmptyResponseParser implements ApiRequestHandler.ResponseParser {
    @Override
    public Object parse(Object object) {
        return null;
    }

    @Override
    public void onRequestStart(Object object) {

    }

    @Override
    public void parseBanner(Object banner) {

    }
}
