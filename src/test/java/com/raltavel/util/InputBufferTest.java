/*
 * Checks that InputBuffer.fill reads only until the buffer holds the size asked for, even when the
 * stream has more, and that transferTo hands those bytes on to a ByteStream read through a
 * DataInputStream.
 */
package com.raltavel.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class InputBufferTest {

    @Test
    public void frameIsReadOnlyUpToTheSizeAskedFor() throws IOException {
        // id 7, then id 8: the socket holds two frames
        ByteArrayInputStream socket = new ByteArrayInputStream(new byte[] { 0, 0, 0, 7, 0, 0, 0, 8 });
        InputBuffer buffer = new InputBuffer();
        ByteStream message = new ByteStream();
        DataInputStream in = new DataInputStream(message);

        buffer.fill(socket, 4);
        assertEquals(4, buffer.available());
        buffer.fill(socket, 4); // already whole: reads nothing more
        assertEquals(4, socket.available());

        // Moving the 4 bytes out empties the buffer, so the next fill of 4 takes the second frame.
        buffer.transferTo(message, 4);
        assertEquals(7, in.readInt());
        buffer.fill(socket, 4);
        buffer.transferTo(message, 4);
        assertEquals(8, in.readInt());
        assertEquals(0, buffer.available());
    }

    @Test(expected = EOFException.class)
    public void closedSocketEndsTheRead() throws IOException {
        // An empty stream cannot fill 4 bytes, so fill throws EOFException.
        new InputBuffer().fill(new ByteArrayInputStream(new byte[0]), 4);
    }
}
