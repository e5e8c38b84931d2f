package com.baidu.dutube.data.model;

public class Comment {
    public String authorName;
    public String profileImageUrl;
    public String text;
    public String publishedAt;
    public long likeCount;
    public boolean liked;
}
