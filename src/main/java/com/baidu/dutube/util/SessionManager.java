package com.baidu.dutube.util;

import java.util.HashMap;

/**
 * Like counts changed in this session, by url md5.
 */
public class SessionManager {
    public static SessionManager instance = new SessionManager();

    private final HashMap<String, Integer> likes = new HashMap<String, Integer>();

    private SessionManager() {}

    public void setLikes(String md5Url, int count) {
        // A later count for the same md5 replaces the earlier one. release() forgets all of them.
        likes.put(md5Url, count);
    }

    public void release() {
        likes.clear();
    }
}
