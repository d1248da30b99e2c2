/*
 * Contract for messages that fill themselves from a DataInputStream.
 */
package com.raltavel.RSL.net;

import java.io.DataInputStream;
import java.io.IOException;

public interface MessageReader
{
	public boolean readMessage(DataInputStream dataInput) throws IOException;
}
