/*
 * Checks that when the server's vertical answer is malformed, the posted VerticalRequest still
 * yields a VerticalResponse, marked as not succeeded.
 */
package com.baidu.dutube.api;

import static org.junit.Assert.assertFalse;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.api.request.VerticalApi;

import org.junit.Test;

public class ApiRequestsTest extends AppTestCase {

    @Test
    public void malformedAnswerGivesAnUnsuccessfulEvent() {
        server.malformed("vertical", true);
        bus().post(new VerticalApi.VerticalRequest("feed", 1));
        assertFalse(responses.await(VerticalApi.VerticalResponse.class).succeeded);
    }
}
