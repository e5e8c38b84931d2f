package com.baidu.dutube.push;

import android.text.TextUtils;

import java.util.HashSet;

public class MessageDeduplicator {
    private MessageDeduplicator() {}

    public static final int MAX_SIZE = 10;

    private HashSet<String> seenIds = new HashSet<String>();

    public static MessageDeduplicator INSTANCE = new MessageDeduplicator();

    // Remembers the id and reports whether it had been seen before; empty ids are never duplicates.
    public boolean isDuplicate(String messageId) {
        if (!TextUtils.isEmpty(messageId)) {
            if (seenIds.contains(messageId)) {
                return true;
            } else {
                seenIds.add(messageId);
                return false;
            }
        }
        return false;
    }


    public int size() {
        return seenIds.size();
    }

    public void reset() {
    }


}
