/*
 * Shares one date-time format through a holder class. Locale.US keeps digits and separators fixed
 * regardless of the app language.
 */
package com.baidu.dutube.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    public static class FormatHolder {
        private static final DateFormat FORMAT =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        public static DateFormat getFormat() {
            return FORMAT;
        }
    }
}
