/*
 * Keeps a bounded, process-wide history of message keys shared by both push paths, so the same key
 * is not notified twice while it stays among the last ten.
 */
package com.baidu.dutube.push;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class MessageDeduplicator {
    private MessageDeduplicator() {}

    public static final int MAX_SIZE = 10;

    private HashSet<String> seenIds = new LinkedHashSet<String>();

    public static MessageDeduplicator INSTANCE = new MessageDeduplicator();

    // Remembers the id and reports whether it had been seen before; empty ids are never duplicates.
    public boolean isDuplicate(String messageId) {
        if (!TextUtils.isEmpty(messageId)) {
            if (seenIds.contains(messageId)) {
                return true;
            } else {
                // LinkedHashSet iterates in insertion order, so iterator().next() is the oldest
                // key; with ten stored, adding an eleventh evicts the first.
                if (seenIds.size() >= MAX_SIZE) {
                    seenIds.remove(seenIds.iterator().next());
                }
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
