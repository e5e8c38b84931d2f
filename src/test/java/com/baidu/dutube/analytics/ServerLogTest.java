/*
 * Checks that the app's analytics reach the server's log endpoint. Starting the main screen must
 * log the app's visit and daily visit. Opening the Found tab must log its own visit and a page
 * stay whose extend JSON carries the language code "en". The log helper searches the queries the
 * server recorded.
 */
package com.baidu.dutube.analytics;

import static org.junit.Assert.assertEquals;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.main.MainActivity;
import com.duvideos.amrdiabmusic.R;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Job 18: visits, events and page stays reach the server log (/log). */
public class ServerLogTest extends AppTestCase {

    /**
     * Scans the server's recorded log queries in arrival order and returns the first one whose
     * page and action both match, or null, so waitUntil keeps polling until the entry arrives.
     */
    private static Map<String, String> log(String page, String action) {
        for (Map<String, String> q : server.received("log")) {
            if (page.equals(q.get("page")) && action.equals(q.get("action"))) {
                return q;
            }
        }
        return null;
    }

    @Test
    public void visitsEventsAndPageStaysReachTheLog() throws Exception {
        MainActivity activity = launch(MainActivity.class).get();
        waitUntil(() -> log("app", "visit") != null && log("app", "dailyvisit") != null);

        activity.findViewById(R.id.bottom_found).performClick();
        waitUntil(() -> log("taglist", "visit") != null && log("topic_load", "stay") != null);
        // The extend field arrives as a JSON string, so it is parsed before its appla key is read.
        assertEquals("en", new JSONObject(log("topic_load", "stay").get("extend")).getString("appla"));
    }
}
