/*
 * Orders TreeActors by delegating to their own compareTo.
 */
package com.raltavel.armoredStrikeLite;

import java.util.Comparator;

final class GameObjectComparator implements Comparator<TreeActor> {
  public int compare(TreeActor a, TreeActor b) {
	  return a.compareTo(b);
  }
}
