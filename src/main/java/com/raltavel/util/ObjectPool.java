package com.raltavel.util;

import java.util.ArrayList;

/**
 * Keeps objects for reuse so that effects and terrain columns are not allocated every frame.
 * obtain hands out a free object (making more when none is free) and get/size walk the ones in
 * use; released objects are handed out again by later obtains.
 */
public class ObjectPool<T extends Copyable>
{
	private final ArrayList<T> used;
	private final ArrayList<T> free;
	private final Copyable prototype;
	private final Class<T> type;
	private final int growBy;

	public ObjectPool(T prototype, int capacity)
	{
		this(prototype, null, capacity, capacity);
	}

	public ObjectPool(T prototype, int capacity, int growBy)
	{
		this(prototype, null, capacity, growBy);
	}

	/**
	 * New objects are made by the no-argument constructor of type.
	 */
	public ObjectPool(Class<T> type, int capacity, int growBy)
	{
		this(null, type, capacity, growBy);
	}

	private ObjectPool(T prototype, Class<T> type, int capacity, int growBy)
	{
		this.prototype = prototype;
		this.type = type;
		// growBy is at least 1, so obtain on an empty free list always makes an object.
		this.growBy = Math.max(1, growBy);
		used = new ArrayList<T>(capacity);
		free = new ArrayList<T>(capacity);
		grow(capacity);
	}

	@SuppressWarnings("unchecked")
	private void grow(int count)
	{
		for (int i = 0; i < count; i++)
		{
			if (prototype != null)
			{
				free.add((T) prototype.copy());
			}
			else
			{
				try
				{
					// type needs a reachable no-argument constructor. A failure becomes an
					// unchecked exception.
					free.add(type.newInstance());
				}
				catch (Exception e)
				{
					throw new RuntimeException("Can't create " + type.getName(), e);
				}
			}
		}
	}

	public T obtain()
	{
		if (free.isEmpty())
		{
			grow(growBy);
		}
		// Taking from the end of the list moves no other element.
		T object = free.remove(free.size() - 1);
		used.add(object);
		return object;
	}

	public void release(T object)
	{
		// An object that is not in use, or is released twice, is ignored, so it never sits in free
		// twice. The search uses equals and is linear.
		if (used.remove(object))
		{
			free.add(object);
		}
	}

	/**
	 * Releases every object in use.
	 */
	public void clear()
	{
		free.addAll(used);
		used.clear();
	}

	/**
	 * Updates every object in use and releases those whose update returns false.
	 */
	public void compact()
	{
		for (int i = 0; i < used.size(); i++)
		{
			T object = used.get(i);
			if (!object.update())
			{
				// i goes back one so the element that shifted into slot i is not skipped.
				used.remove(i);
				free.add(object);
				i--;
			}
		}
	}

	public int size()
	{
		return used.size();
	}

	public T get(int index)
	{
		return used.get(index);
	}

	public boolean isIdle()
	{
		return used.isEmpty();
	}
}
