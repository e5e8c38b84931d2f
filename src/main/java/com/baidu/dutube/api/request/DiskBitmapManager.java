/*
 * Reads and writes entries of a DiskLruCache as bitmaps, JSON or plain text. Writes arrive on the
 * event bus as PutBitmapEvent or PutJsonEvent. Each handler passes the event's key, value and
 * cache to save, together with the matching Encoder. save and load are also public and static for
 * direct use, and load picks its decoder from a TYPE_ constant. Each entry uses only value index 0
 * of the cache.
 */
package com.baidu.dutube.api.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.dutube.event.BaseSubscriber;
import com.jakewharton.disklrucache.DiskLruCache;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskBitmapManager extends BaseSubscriber {
    /**
     * The 8 KiB size is shared by the buffered streams and the character buffer in readText.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    public static final int TYPE_JSON = 1;
    public static final int TYPE_BITMAP = 2;
    /**
     * Also the fallback: load treats any type other than TYPE_JSON and TYPE_BITMAP as text.
     */
    public static final int TYPE_STRING = 0;

    public DiskBitmapManager(EventBus eventBus) {
        super(eventBus);
    }

    /**
     * EventBus runs onEventBackgroundThread handlers on a background thread, which keeps disk
     * writes off the poster's thread; every exception is caught and only printed.
     */
    public void onEventBackgroundThread(final PutBitmapEvent event) {
        try {
            save(event.key, event.value, PutBitmapEvent.BitmapEncoder.INSTANCE, event.cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventBackgroundThread(final PutJsonEvent event) {
        try {
            save(event.key, event.value, CacheEntry.TextEncoder.INSTANCE, event.cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean writeToStream(final Object data, final CacheEntry.Encoder encoder, final DiskLruCache.Editor editor)
            throws IOException, FileNotFoundException {
        OutputStream outputStream = null;
        try {
            // The stream is closed in finally whether or not the encoder succeeds, so the editor's
            // file is released before save commits or aborts.
            outputStream = new BufferedOutputStream(editor.newOutputStream(0), BUFFER_SIZE);
            return encoder.write(data, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public static void save(String key, Object data, CacheEntry.Encoder encoder, DiskLruCache cache) {
        // A null or empty key makes save a silent no-op.
        if (null == key || key.length() == 0) {
            return;
        }

        DiskLruCache.Editor editor = null;
        try {
            // DiskLruCache.edit returns null while another edit of the same key is open, and then
            // nothing is written.
            editor = cache.edit(key);
            if (editor != null) {
                // The entry is committed only when the encoder reports success; a false result
                // aborts the edit, so the previous value stays.
                if (writeToStream(data, encoder, editor)) {
                    cache.flush();
                    editor.commit();
                } else {
                    editor.abort();
                }
            }

        } catch (IOException e) {
            // On an IOException the open edit is aborted; if that abort also fails, the error is
            // only printed.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private static Bitmap decodeBitmap(InputStream bufferedInputStream) {
        return BitmapFactory.decodeStream(bufferedInputStream);
    }

    private static String readText(InputStream bufferedInputStream) throws IOException {
        InputStreamReader reader = new InputStreamReader(bufferedInputStream, "UTF-8");
        StringBuffer sb = new StringBuffer();
        char[] buffer = new char[BUFFER_SIZE];
        int tmp;
        // Reads in 8 KiB chunks until read returns -1 at end of stream, decoding the bytes as
        // UTF-8.
        while ((tmp = reader.read(buffer)) > 0) {
            sb.append(buffer, 0, tmp);
        }

        return sb.toString();
    }

    private static JSONObject readJson(InputStream bufferedInputStream) throws JSONException, IOException {
        return new JSONObject(readText(bufferedInputStream));
    }

    /**
     * Returns null on a cache miss, on an IOException or JSONException, or when the stream is
     * missing. Example: type 1 gives a JSONObject, 2 a Bitmap, and 0 or 7 a String.
     */
    public static Object load(String key, int type, DiskLruCache cache) {
        Object object = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = cache.get(key);
            if (null == snapshot) { return object; }

            InputStream inputStream = snapshot.getInputStream(0);
            if (null != inputStream) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, BUFFER_SIZE);
                switch (type) {
                case TYPE_JSON:
                    object = readJson(bufferedInputStream);
                    break;
                case TYPE_BITMAP:
                    object = decodeBitmap(bufferedInputStream);
                    break;
                case TYPE_STRING:
                default:
                    object = readText(bufferedInputStream);
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The snapshot is closed on every path so its file handle does not stay open.
            if (null != snapshot) {
                snapshot.close();
            }
        }
        return object;
    }

    public static class PutBitmapEvent extends CacheEntry {

        /**
         * The base constructor first rejects a null key or cache; this check then rejects any
         * value that is not a Bitmap, null included.
         */
        public PutBitmapEvent(DiskLruCache lruCache, String key, Object value) {
            super(lruCache, key, value);
            if (!(value instanceof Bitmap)) {
                throw new IllegalArgumentException("data must be in type of Bitmap");
            }
        }

        @Override
        protected boolean writeTo(OutputStream outputStream) {
            return ((Bitmap) value).compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        }

    }

    public static class PutJsonEvent extends CacheEntry {

        public PutJsonEvent(DiskLruCache lruCache, String key, Object value) {
            super(lruCache, key, value);
            if (!(value instanceof JSONObject)) {
                throw new IllegalArgumentException("data must be in type of JSONObject");
            }
        }

        @Override
        protected boolean writeTo(OutputStream outputStream) throws IOException {
            // Writes the JSON text in the platform's default charset.
            outputStream.write(value.toString().getBytes());
            return true;
        }

    }

    /**
     * An immutable cache write holding the target cache, its key and the value to store.
     */
    static abstract class CacheEntry {
        public final DiskLruCache cache;
        public final String key;
        public final Object value;

        public CacheEntry(DiskLruCache cache, String key, Object value) {
            if (key == null || cache == null) {
                throw new IllegalArgumentException("Invalid key, data or lruCache");
            }
            this.cache = cache;
            this.key = key;
            this.value = value;
        }

        abstract boolean writeTo(OutputStream outputStream) throws IOException;

        /**
         * Strategy used by save: it returns whether the data was fully written, and that result
         * decides between commit and abort.
         */
        public static interface Encoder {
            boolean write(final Object data, final OutputStream outputStream) throws IOException;
        }

        public static class BitmapEncoder implements Encoder {
            public static final BitmapEncoder INSTANCE = new BitmapEncoder();

            @Override
            public boolean write(Object data, OutputStream outputStream) {
                // The caller must pass a Bitmap; any other type fails the cast.
                return ((Bitmap) data).compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            }
        }

        public static class TextEncoder implements Encoder {
            public static final TextEncoder INSTANCE = new TextEncoder();

            @Override
            public boolean write(Object data, OutputStream outputStream) throws IOException {
                try {
                    outputStream.write(data.toString().getBytes());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
    }

}
