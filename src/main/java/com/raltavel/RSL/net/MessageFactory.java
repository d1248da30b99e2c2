/*
 * Maps integer message ids to MessageReader classes in one static registry shared by all callers,
 * and builds a new reader for an id by reflection. register fills the registry and create looks it
 * up. create returns null when the id is unknown or instantiation fails, so callers must check the
 * result.
 */
package com.raltavel.RSL.net;

import com.raltavel.util.Log;

import java.util.HashMap;

/**
 *	Creates network messages by id
 */
public class MessageFactory
{
	private static HashMap<Integer, Class<MessageReader>> registry = new HashMap<Integer, Class<MessageReader>>();

	public static MessageReader create(int id)
	{
		Class<MessageReader> cls = registry.get(id);
		
		if(cls == null)
		{
			// An unknown id is logged and gives null instead of throwing.
			Log.message("Error factory never registered a message of type " + id);
			return null;
		}

		Log.message("Creating message " + cls.getSimpleName());

		MessageReader message = null;
		if(cls != null)
		{
			try
			{
				// Needs an accessible no-argument constructor; if construction fails, the trace is
				// printed and message stays null.
				message = (MessageReader)cls.newInstance();
			}
			catch(InstantiationException e1)
			{
				e1.printStackTrace();
			}
			catch(IllegalAccessException e1)
			{
				e1.printStackTrace();
			}

		}
		return message;
	}

	public static void register(int id, Class cls)
	{
		// A duplicate id is reported, but the new class still replaces the old one.
		if(registry.get(id) != null)
		{
			System.out.println("ERROR:  Duplicate message id " + id);
		}
		registry.put(id, cls);
	}

    public static boolean isRegistered(int id)
	{
		return registry.containsKey(id);
	}
}
