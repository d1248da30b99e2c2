/*
 * Round-trips values through StreamUtil and MatchEvent by writing to a ByteArrayOutputStream and
 * reading the same bytes back. This way each test also checks that a reader consumes exactly what
 * the writer produced. The cases cover events with and without payload, int arrays that are full,
 * empty or null, and checkpoint tags read out of step.
 */
package com.raltavel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.raltavel.rslMatchUp.MatchEvent;

import org.junit.Test;

public class StreamUtilTest {

    /**
     * toByteArray copies what was written so far, so the returned stream never sees bytes written
     * after this call.
     */
    private static DataInputStream reader(ByteArrayOutputStream bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void matchEventsRoundTripWithAndWithoutPayload() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        new MatchEvent(MatchEvent.EVENT_TYPE_2, new byte[] { 1, -2, 3 }).writeTo(out);
        new MatchEvent(MatchEvent.EVENT_TYPE_5, null).writeTo(out); // a skipped turn

        DataInputStream in = reader(bytes);
        MatchEvent played = new MatchEvent(in);
        MatchEvent skipped = new MatchEvent(in);
        assertEquals(MatchEvent.EVENT_TYPE_2, played.type);
        assertArrayEquals(new byte[] { 1, -2, 3 }, played.data);
        assertEquals(MatchEvent.EVENT_TYPE_5, skipped.type);
        assertNull(skipped.data);
    }

    @Test
    public void intArraysRoundTripIncludingNullAndEmpty() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        StreamUtil.writeInts(out, new int[] { Integer.MIN_VALUE, 0, 77 });
        StreamUtil.writeInts(out, new int[0]);
        StreamUtil.writeInts(out, null);
        // A sentinel after the arrays: reading 99 back shows the three readInts calls together
        // consumed exactly the bytes the three writes produced.
        out.writeInt(99);

        DataInputStream in = reader(bytes);
        assertArrayEquals(new int[] { Integer.MIN_VALUE, 0, 77 }, StreamUtil.readInts(in));
        // An empty array and null are expected to stay distinct after the round trip.
        assertEquals(0, StreamUtil.readInts(in).length);
        assertNull(StreamUtil.readInts(in));
        assertEquals(99, in.readInt());
    }

    @Test
    public void checkpointOutOfStepFails() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        StreamUtil.writeCheckpoint(out, "CP1");
        StreamUtil.writeCheckpoint(out, "CP1");

        DataInputStream in = reader(bytes);
        // This tag matches the first one written; the next read expects CP2 where CP1 was written
        // and must throw IOException.
        StreamUtil.readCheckpoint(in, "CP1");
        try {
            StreamUtil.readCheckpoint(in, "CP2");
            fail("a stream out of step must not be read on");
        } catch (IOException expected) {
        }
    }
}
