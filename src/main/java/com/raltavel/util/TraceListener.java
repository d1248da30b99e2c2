package com.raltavel.util;

/**
 * Told of each point that LineTracer.trace walks through.
 */
public interface TraceListener
{
	/**
	 * @return true to end the trace at this point
	 */
	public boolean onTrace(int x, int y, Object param);
}
