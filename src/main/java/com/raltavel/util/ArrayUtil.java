package com.raltavel.util;

import java.util.Comparator;
import java.util.List;

/**
 * Sorts in place without allocating, so it can run every frame. The sort is stable: equal items
 * keep their order, which keeps both devices of a match in step.
 */
public class ArrayUtil
{
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sort(List list, Comparator comparator)
	{
		// Insertion sort: already sorted input costs one comparison per item, reversed input about
		// n²/2.
		for (int i = 1; i < list.size(); i++)
		{
			Object item = list.get(i);
			int j = i - 1;
			// Moving only past strictly greater items keeps equal ones in place; >= would reorder
			// ties.
			while (j >= 0 && comparator.compare(list.get(j), item) > 0)
			{
				list.set(j + 1, list.get(j));
				j--;
			}
			list.set(j + 1, item);
		}
	}

	@SuppressWarnings("rawtypes")
	public static void sort(Object[] array, Comparator comparator)
	{
		sort(array, array.length, comparator);
	}

	/**
	 * Sorts only the first length items.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sort(Object[] array, int length, Comparator comparator)
	{
		// length must not exceed array.length; items from length on are left as they are.
		for (int i = 1; i < length; i++)
		{
			Object item = array[i];
			int j = i - 1;
			while (j >= 0 && comparator.compare(array[j], item) > 0)
			{
				array[j + 1] = array[j];
				j--;
			}
			array[j + 1] = item;
		}
	}
}
