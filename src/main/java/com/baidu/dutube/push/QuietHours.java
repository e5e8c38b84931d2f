/*
 * Decides from the device's local hour whether pushes are suppressed.
 */
package com.baidu.dutube.push;

import java.util.Calendar;

public class QuietHours {
    private QuietHours() {};

    public static QuietHours INSTANCE = new QuietHours();

    public static final int START_HOUR = 0;
    public static final int END_HOUR = 7;

    // True from midnight through the end of hour 8.
    public boolean isQuietHours() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // END_HOUR + 1 makes hour 8 quiet as well, so 08:59 returns true and 09:00 returns false.
        if(hour >= START_HOUR && hour <= END_HOUR + 1){
            return true;
        }
        return false;
    }

}
