/*
 * Checks FormatUtils.getTimeAgo in English and in Arabic against strings built from the app's own
 * resources. Each expected text formats a resource string with the count, so the test follows the
 * resource wording rather than fixed text. Every time is an offset back from the fixed NOW, so no
 * result depends on the real clock.
 */
package com.baidu.dutube.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {
    private static final long NOW = 1_800_000_000_000L;
    private static final long MINUTE = 60_000L;

    /**
     * The expected text for a count: the resource string for id, formatted with n.
     */
    private static String text(int id, long n) {
        return String.format(MainApplication.getInstance().getString(id), n);
    }

    @Test
    public void timeAgoPicksTheUnitAndTheSingularOrPlural() {
        ChannelInfo.setLanguage("en");
        assertEquals(text(R.string.second, 1), FormatUtils.getTimeAgo(NOW - 1000, NOW));
        assertEquals(text(R.string.minutes, 5), FormatUtils.getTimeAgo(NOW - 5 * MINUTE, NOW));
        assertEquals(text(R.string.hour, 1), FormatUtils.getTimeAgo(NOW - 60 * MINUTE, NOW));
        assertEquals(text(R.string.days, 3), FormatUtils.getTimeAgo(NOW - 3 * 24 * 60 * MINUTE, NOW));
        assertEquals(text(R.string.weeks, 2), FormatUtils.getTimeAgo(NOW - 14 * 24 * 60 * MINUTE, NOW));
        // For 40 days no unit string is asserted, only a 19-character result, and a time of 0
        // gives null.
        assertEquals(19, FormatUtils.getTimeAgo(NOW - 40 * 24 * 60 * MINUTE, NOW).length());
        assertNull(FormatUtils.getTimeAgo(0, NOW));
    }

    @Test
    public void arabicHasSingularDualAndCountedForms() {
        // Arabic uses separate strings for 1, for 2, for a small count such as 7 and for a larger
        // count such as 30.
        ChannelInfo.setLanguage("ar");
        MainApplication app = MainApplication.getInstance();
        assertEquals(app.getString(R.string.singular_minute), FormatUtils.getTimeAgo(NOW - MINUTE, NOW));
        assertEquals(app.getString(R.string.plural_minute), FormatUtils.getTimeAgo(NOW - 2 * MINUTE, NOW));
        assertEquals(text(R.string.plural_minute_low, 7), FormatUtils.getTimeAgo(NOW - 7 * MINUTE, NOW));
        assertEquals(text(R.string.plural_minute_high, 30), FormatUtils.getTimeAgo(NOW - 30 * MINUTE, NOW));
    }
}
