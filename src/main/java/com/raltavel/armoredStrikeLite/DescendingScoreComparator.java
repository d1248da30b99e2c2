/*
 * Orders Weapon objects by their index field from highest to lowest, returning 0 when the indices
 * are equal.
 */
package com.raltavel.armoredStrikeLite;

import java.util.Comparator;

public class DescendingScoreComparator implements Comparator
{

   @Override
   public int compare(Object a, Object b)
   {
      Weapon first = (Weapon)a;
      Weapon second = (Weapon)b;
      return first.index > second.index ? -1 : (first.index < second.index ? 1 : 0);
   }

   public boolean equals(Object arg0)
   {
      return true;
   }

}
