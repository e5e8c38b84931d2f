package com.baidu.dutube.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDeduplicatorTest {
    @Test
    public void repeatedMessageIsDuplicateButEmptyNeverIs() {
        MessageDeduplicator dedup = MessageDeduplicator.INSTANCE;
        assertFalse(dedup.isDuplicate("dedup-test-message"));
        assertTrue(dedup.isDuplicate("dedup-test-message"));
        assertFalse(dedup.isDuplicate("dedup-test-other"));
        assertFalse(dedup.isDuplicate(""));
        assertFalse(dedup.isDuplicate(""));
    }
}
