/*
 * Follows one feed row's thumbnail from the server into the view, then back out of the caches. The
 * first pass checks the fetched 64×36 bitmap and that the shared ImageLoader returns that same
 * instance from memory. The second pass builds a new ImageLoader over a fresh BitmapCache sharing
 * the same request queue and disk cache, as after a restart. It checks that this loader serves a
 * new bitmap of the same size without another image request to the server.
 */
package com.baidu.dutube.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.AppTestCase;
import com.duvideos.amrdiabmusic.R;

import java.time.Duration;

import org.junit.Test;

/** Job 19: a feed row's thumbnail through Volley's ImageLoader, the memory cache and the disk cache. */
public class ThumbnailCacheTest extends AppTestCase {
    /**
     * A listener that ignores both callbacks, because the test reads the bitmap straight from the
     * container that get returns.
     */
    private static final ImageLoader.ImageListener NONE = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private static Bitmap shown(NetworkImageView view) {
        // Advancing the main looper's clock by 100 ms lets ImageLoader's delayed batch delivery
        // run before the drawable is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // ImageLoader's batched delivery
        // Null while the view shows no drawable or a non-bitmap one, so callers can poll on it.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void rowThumbnailIsFetchedKeptInMemoryAndOnDiskAndReadBackFromDisk() {
        ListView feed = (ListView) startApp().findViewById(R.id.movie_list);
        NetworkImageView thumb = (NetworkImageView) feed.getChildAt(0).findViewById(R.id.player);
        String url = server.baseUrl() + "/img/tamally-maak.png";
        assertEquals(url, thumb.getImageURL());
        waitUntil(() -> shown(thumb) != null && shown(thumb).getWidth() == 64);
        Bitmap fetchedBitmap = shown(thumb);
        assertEquals(36, fetchedBitmap.getHeight());
        int w = thumb.getWidth(), h = thumb.getHeight();
        // Asking with the view's own size and scale type forms the same cache key, so the memory
        // cache returns the very bitmap already shown.
        assertSame(fetchedBitmap, CacheManager.getInstance().getImageLoader().get(url, NONE, w, h, thumb.getScaleType()).getBitmap());

        // a fresh memory cache (as after a restart) misses and reads the thumbnail back from disk
        ImageLoader restarted = new ImageLoader(CacheManager.getInstance().getRequestQueue(),
                new BitmapCache(CacheManager.getInstance().getDiskCache()));
        // The disk write may finish after the view is drawn, so the test waits until the new
        // loader reports the URL cached.
        waitUntil(() -> restarted.isCached(url, w, h, thumb.getScaleType()));
        // Records the image request count before the read, so the last assert can prove that the
        // disk read made no new request.
        int fetched = server.count("img");
        Bitmap fromDisk = restarted.get(url, NONE, w, h, thumb.getScaleType()).getBitmap();
        assertNotSame(fetchedBitmap, fromDisk);
        assertEquals(64, fromDisk.getWidth());
        assertEquals(36, fromDisk.getHeight());
        assertEquals(fetched, server.count("img"));
    }
}
