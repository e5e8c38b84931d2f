/*
 * Turns byte sizes, counts, second totals and timestamps into short display strings. formatSize
 * and formatCount scale a number to the largest unit that fits. formatDuration builds a
 * clock-style string from whole seconds using padTwoDigits. getTimeAgo picks a relative unit from
 * a millisecond gap, and when the saved language is Arabic it passes the unit and amount to
 * getTimeAgoUnitText for that language's plural forms.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.dutube.main.MainApplication;
import com.duvideos.amrdiabmusic.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    public static String formatSize(long size) {
        // "#.0" always prints one decimal place, so 1536 bytes gives 1.5 and exactly 1024 gives
        // 1.0; the separator is forced to '.' so the output is the same in every locale.
        DecimalFormat df = new DecimalFormat("#.0");
        StringBuilder sb = new StringBuilder();

        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);

        // Thresholds use binary units: below 1024 the raw byte count is printed with no decimals,
        // so 500 gives "500 B", while 1048576 gives "1.0 MB".
        if (size < 1024) {
            sb.append(size).append(" ");
            sb.append("B");
        } else if (size < 1024 * 1024) {
            double s = size / 1024.0;
            sb.append(df.format(s)).append(" ");
            sb.append("KB");
        } else if (size < 1024 * 1024 * 1024) {
            double s = size / (1024.0 * 1024.0);
            sb.append(df.format(s)).append(" ");
            sb.append("MB");
        } else {
            double s = size / (1024.0 * 1024.0 * 1024.0);
            sb.append(df.format(s)).append(" ");
            sb.append("GB");
        }

        return sb.toString();
    }

    /**
     * 是否为0，0返回true, 大于0返回false
     */
    public static boolean isZeroCount(String countStr) {
        // A null or unparsable string leaves count at 0 and therefore returns true; negative
        // values return false.
        long count = 0;
        try {
            count = Long.valueOf(countStr);
        } catch (Exception e) {
        }
        return count == 0;
    }

    /**
     * 格式化数值有K,M,B
     */
    public static String formatCount(String countStr) {
        String formatCount = "0K";
        // Null or empty input returns "0K", while an unparsable non-empty string continues with
        // count 0 and returns "0" with no unit.
        if (TextUtils.isEmpty(countStr)) {
            return formatCount;
        }
        long count = 0;
        try {
            count = Long.valueOf(countStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        // Units are decimal and truncate instead of rounding, so 1999 gives "1K" and 2500000 gives
        // "2M".
        if (count < 1000) {
            sb.append(count);
        } else if (count < 1000000) {
            sb.append(count / 1000).append("K");
        } else if (count < 1000000000) {
            sb.append(count / 1000000).append("M");
        } else {
            sb.append(count / 1000000000).append("B");
        }
        return sb.toString();
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(String lengthStr) {
        String duration = "00:10";
        int length = 0;
        try {
            length = Integer.valueOf(lengthStr);
        } catch (Exception e) {
            // 解析失败时默认10S
            return duration;
        }
        StringBuilder sb = new StringBuilder();
        // Hours appear only from 3600 seconds up: 3725 gives "01:02:05" and 3630 gives "01:00:30".
        // Below that the result is minutes and seconds, so 45 gives "00:45" and 125 gives "02:05".
        if (length >= 3600) {
            sb.append(padTwoDigits(length / 3600)).append(":");
            length = length % 3600;
            if (length >= 60) {
                sb.append(padTwoDigits(length / 60));
                sb.append(":");
                sb.append(padTwoDigits(length % 60));
            } else {
                sb.append("00:");
                sb.append(padTwoDigits(length));
            }
        } else if (length >= 60) {
            sb.append(padTwoDigits(length / 60)); // 分钟数
            sb.append(":");
            sb.append(padTwoDigits(length % 60)); // 秒数
        } else {
            sb.append("00:"); // 分钟为零的情况下就没有分钟只有秒
            sb.append(padTwoDigits(length));
        }
        return sb.toString();
    }

    public static String getCurrentTime() {
        // Formats the current wall-clock time with the formatter returned by
        // DateUtils.FormatHolder.getFormat().
        return DateUtils.FormatHolder.getFormat().format(new Date(System.currentTimeMillis()));
    }

    public static String padTwoDigits(int number) {
        String str = "";
        // Only 0 through 9 get a leading zero; any other value, including 60, 100 or a negative
        // number, is printed as String.valueOf gives it.
        switch (number) {
            case 0:
                str = "00"; // 一位数补零，格式化
                break;
            case 1:
                str = "01"; // 一位数补零，格式化
                break;
            case 2:
                str = "02"; // 一位数补零，格式化
                break;
            case 3:
                str = "03"; // 一位数补零，格式化
                break;
            case 4:
                str = "04"; // 一位数补零，格式化
                break;
            case 5:
                str = "05"; // 一位数补零，格式化
                break;
            case 6:
                str = "06"; // 一位数补零，格式化
                break;
            case 7:
                str = "07"; // 一位数补零，格式化
                break;
            case 8:
                str = "08"; // 一位数补零，格式化
                break;
            case 9:
                str = "09"; // 一位数补零，格式化
                break;
            default:
                str = String.valueOf(number);
                break;
        }
        return str;
    }

    /**
     * Returns null for a zero time, otherwise a localized relative phrase, or a formatted date for
     * times four weeks old or more.
     */
    public static String getTimeAgo(long time, long now) {
        String timeAgo = null;

        // A time of 0 is treated as unset.
        if (time == 0) {
            return timeAgo;
        }

        Context context = MainApplication.getInstance();
        // Reads the persisted language, not the cached one that LocaleUtils.getLanguage returns.
        boolean isArabic = LocaleUtils.isArabicSaved();

        // Both arguments are epoch milliseconds; each branch divides the gap down to its unit with
        // integer division, so 90000 ms gives 1 minute and 7199999 ms gives 1 hour.
        long diff = now - time;

        if (diff < 60 * 1000) {
            long seconds = diff / 1000;
            if (isArabic) {
                timeAgo = getTimeAgoUnitText(0, seconds, context); // 秒
            } else {
                // For other languages the singular resource is used only for exactly 1, and the
                // amount is formatted into it; 0 uses the plural form.
                if (seconds == 1) {
                    timeAgo = String.format(context.getString(R.string.second), seconds);
                } else {
                    timeAgo = String.format(context.getString(R.string.seconds), seconds);
                }
            }
        } else if (diff < 60 * 60 * 1000) {
            long minutes = diff / 1000 / 60;
            if (isArabic) {
                timeAgo = getTimeAgoUnitText(1, minutes, context);
            } else {
                if (minutes == 1) {
                    timeAgo = String.format(context.getString(R.string.minute), minutes);
                } else {
                    timeAgo = String.format(context.getString(R.string.minutes), minutes);
                }
            }
        } else if (diff < 60 * 60 * 24 * 1000) {
            long hours = diff / 60 / 60 / 1000;
            if (isArabic) {
                timeAgo = getTimeAgoUnitText(2, hours, context); // 小时
            } else {
                if (hours == 1) {
                    timeAgo = String.format(context.getString(R.string.hour), hours);
                } else {
                    timeAgo = String.format(context.getString(R.string.hours), hours);
                }
            }
        } else if (diff < 60 * 60 * 24 * 7 * 1000) {
            long days = diff / 1000 / 60 / 60 / 24;
            if (isArabic) {
                timeAgo = getTimeAgoUnitText(3, days, context); // days
            } else {
                if (days == 1) {
                    timeAgo = String.format(context.getString(R.string.day), days);
                } else {
                    timeAgo = String.format(context.getString(R.string.days), days);
                }
            }
        } else if (diff < 60L * 60 * 24 * 7 * 1000 * 4) {
            // The four-week test above uses 60L because four weeks is 2419200000 ms, which exceeds
            // Integer.MAX_VALUE and would wrap in int arithmetic; the smaller thresholds still fit
            // in an int.
            long weeks = diff / 1000 / 60 / 60 / 24 / 7;
            if (isArabic) {
                timeAgo = getTimeAgoUnitText(4, weeks, context); // week
            } else {
                if (weeks == 1) {
                    timeAgo = String.format(context.getString(R.string.week), weeks);
                } else {
                    timeAgo = String.format(context.getString(R.string.weeks), weeks);

                }
            }
        } else {
            // A gap of four weeks or more shows the absolute time in the default time zone and
            // locale instead of a relative phrase.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeAgo = format.format(time);
        }
        return timeAgo;

    }

    /**
     * Unit codes are 0 seconds, 1 minutes, 2 hours, 3 days and 4 weeks, as passed by getTimeAgo.
     * Amounts 1 and 2 get fixed strings, 3 to 10 (and 0 or less) use the "low" format, and 11 to
     * 98 use the "high" format. An amount of 99 or more, or an unknown unit, returns null, but
     * getTimeAgo's ranges keep every amount below 60.
     */
    public static String getTimeAgoUnitText(int unit, long duration, Context context) {
        switch (unit) {
            case 0:
                if (duration == 1) {
                    return context.getString(R.string.singular_second);
                } else if (duration == 2) {
                    return context.getString(R.string.plural_second);
                } else if (duration <= 10) {
                    return String.format(context.getString(R.string.plural_second_low), duration);
                } else if (duration < 99) {
                    return String.format(context.getString(R.string.plural_second_high), duration);
                }
                break;
            case 1:
                if (duration == 1) {
                    return context.getString(R.string.singular_minute);
                } else if (duration == 2) {
                    return context.getString(R.string.plural_minute);
                } else if (duration <= 10) {
                    return String.format(context.getString(R.string.plural_minute_low), duration);
                } else if (duration < 99) {
                    return String.format(context.getString(R.string.plural_minute_high), duration);
                }
                break;
            case 2:
                if (duration == 1) {
                    return context.getString(R.string.singular_hour);
                } else if (duration == 2) {
                    return context.getString(R.string.plural_hour);
                } else if (duration <= 10) {
                    return String.format(context.getString(R.string.plural_hour_low), duration);
                } else if (duration < 99) {
                    return String.format(context.getString(R.string.plural_hour_high), duration);
                }
                break;
            case 3:
                if (duration == 1) {
                    return context.getString(R.string.singular_day);
                } else if (duration == 2) {
                    return context.getString(R.string.plural_day);
                } else if (duration <= 10) {
                    return String.format(context.getString(R.string.plural_day_low), duration);
                } else if (duration < 99) {
                    return String.format(context.getString(R.string.plural_day_high), duration);
                }
                break;
            case 4:
                if (duration == 1) {
                    return context.getString(R.string.singular_week);
                } else if (duration == 2) {
                    return context.getString(R.string.plural_week);
                } else if (duration <= 10) {
                    return String.format(context.getString(R.string.plural_week_low), duration);
                } else if (duration < 99) {
                    return String.format(context.getString(R.string.plural_week_high), duration);
                }
                break;
            default:
                break;
        }
        return null;
    }
}
