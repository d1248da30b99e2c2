package com.raltavel.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Match-up data that goes on the wire: readFrom reads exactly what writeTo wrote.
 */
public interface Streamable
{
	/**
	 * This must read the same fields in the same order as writeTo writes them.
	 */
	public void readFrom(DataInputStream data) throws IOException;

	public void writeTo(DataOutputStream data) throws IOException;
}
