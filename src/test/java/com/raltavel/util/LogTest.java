/*
 * Checks that Log.print and Log.exception both write into Log.buffer, the text bug reports send,
 * and that an exception's stack trace there names this test method.
 */
package com.raltavel.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void bufferKeepsWhatBugReportsSend() {
        Log.print("round 3 started");
        Log.exception(new IllegalStateException("lost sync"));

        String sent = Log.buffer.toString();
        assertTrue(sent.contains("round 3 started\n"));
        assertTrue(sent.contains("IllegalStateException: lost sync"));
        assertTrue(sent.contains("LogTest.bufferKeepsWhatBugReportsSend"));
    }
}
