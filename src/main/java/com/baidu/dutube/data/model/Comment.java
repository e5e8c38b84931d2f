/*
 * A plain holder for one comment: author, avatar url, text, time, like count and liked flag.
 */
package com.baidu.dutube.data.model;

public class Comment {
    public String authorName;
    public String profileImageUrl;
    public String text;
    public long publishedAt;
    public String likeCount;
    public boolean liked;
}
