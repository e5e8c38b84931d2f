/*
 * Starts the app through its launcher path and checks the home screen. It checks the title text,
 * the number of video rows in the feed, and that the feed came from a single request. Each video
 * row is printed with its title and formatted duration.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestCase;
import com.baidu.dutube.data.model.VideoInfo;
import com.baidu.dutube.util.FormatUtils;
import com.duvideos.amrdiabmusic.R;

import org.junit.Test;

/**
 * The app's start: MainActivity from the launcher against the stand-in server.
 * Run alone (see README) it prints what the home screen shows.
 */
public class StartAppTest extends AppTestCase {

    @Test
    public void startShowsTheHomeFeedFromTheServer() {
        MainActivity activity = startApp();
        ListView feed = (ListView) activity.findViewById(R.id.movie_list);

        String title = ((TextView) activity.findViewById(R.id.title_left_name)).getText().toString();
        System.out.println("Title: " + title);
        ListAdapter rows = feed.getAdapter();
        int videos = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            // Only VideoInfo items are counted and printed; other adapter items are skipped, so
            // videos can be lower than getCount.
            if (rows.getItem(i) instanceof VideoInfo) {
                VideoInfo video = (VideoInfo) rows.getItem(i);
                System.out.println("Row " + (++videos) + ": " + video.title + " (" + FormatUtils.formatDuration(video.vtime) + ")");
            }
        }
        assertEquals("DuTube", title);
        assertEquals(10, videos);
        assertEquals(1, server.count("vertical"));
    }
}
