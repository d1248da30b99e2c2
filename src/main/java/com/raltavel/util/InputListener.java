package com.raltavel.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Game state that is written to a stream and read back from it (saved settings, match state sent
 * between the devices). readState must read exactly what writeState wrote, in the same order.
 */
public interface InputListener
{
	public void writeState(DataOutputStream out) throws IOException;

	/**
	 * Reading out of step with writeState leaves the fields wrong or throws at the end of the
	 * stream.
	 */
	public void readState(DataInputStream in) throws IOException;
}
