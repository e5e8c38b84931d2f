/*
 * Holds one video's content as ORMLite columns, plus category, source type, ad and tag data kept
 * only in memory. Identity is a key, urlId or else url, and equals and hashCode both use it, so a
 * video with neither value equals only itself.
 */
package com.baidu.dutube.data.model;

import com.duapps.ad.c;
import com.j256.ormlite.field.DatabaseField;

import java.util.Collection;

/** A video of the feeds; not a table itself, its subclasses' tables inherit the content columns. */
public class VideoInfo {
    @DatabaseField
    public String url;
    @DatabaseField
    public String urlId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String description;
    @DatabaseField
    public String vtime;
    @DatabaseField
    public String vcount;
    @DatabaseField
    public String orginalBigUrl;
    @DatabaseField
    public String embedUrl;
    @DatabaseField
    public String thumbUrl;
    @DatabaseField
    public String sharedUrl;
    @DatabaseField
    public String smallThumbnail;
    @DatabaseField
    public String from;
    @DatabaseField
    public int likes;
    @DatabaseField
    public long lastViewed;

    /** The video's category id, -1 for none. */
    public int classifyId = -1;
    /** 0 video, 1 ad, 2 banner. */
    public int sourceType;
    /** The ad style. */
    public int dataType;
    public c adInfo;
    public AdBanner adSlot;
    public Collection<Tag> tags;

    public VideoInfo() {
    }

    /** A copy of video, for the subclasses' rows. */
    protected VideoInfo(VideoInfo video) {
        url = video.url;
        urlId = video.urlId;
        title = video.title;
        description = video.description;
        vtime = video.vtime;
        vcount = video.vcount;
        orginalBigUrl = video.orginalBigUrl;
        embedUrl = video.embedUrl;
        thumbUrl = video.thumbUrl;
        sharedUrl = video.sharedUrl;
        smallThumbnail = video.smallThumbnail;
        from = video.from;
        likes = video.likes;
        lastViewed = video.lastViewed;
        classifyId = video.classifyId;
        sourceType = video.sourceType;
        dataType = video.dataType;
        // These are reference copies: the new object shares adInfo, adSlot and the tags collection
        // with the source.
        adInfo = video.adInfo;
        adSlot = video.adSlot;
        tags = video.tags;
    }

    public void setTags(Collection<Tag> tags) {
        this.tags = tags;
    }

    /** The YouTube id: the v= parameter of the url, else the urlId. */
    public String extractVideoId() {
        // For example, a url ending in ?v=abc&t=10 gives abc; a null url or one without v= returns
        // urlId.
        int start = url == null ? -1 : url.indexOf("v=");
        if (start < 0) {
            return urlId;
        }
        int end = url.indexOf('&', start);
        // start + 2 skips the two characters of v=; with no & after it, the id runs to the end of
        // the url.
        return url.substring(start + 2, end < 0 ? url.length() : end);
    }

    public String getVideoId() {
        return urlId;
    }

    private String key() {
        return urlId != null ? urlId : url;
    }

    @Override
    public boolean equals(Object o) {
        // && binds tighter than ||, so an object always equals itself; otherwise a null key makes
        // it unequal to every other object.
        return o == this || o instanceof VideoInfo && key() != null && key().equals(((VideoInfo) o).key());
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which agrees with equals because such objects equal only
        // themselves.
        return key() == null ? 0 : key().hashCode();
    }
}
