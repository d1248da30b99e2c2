package com.raltavel.armoredStrikeLite;

import java.util.Comparator;

/**
 * Orders game objects by their own compareTo.
 */
final class GameObjectComparator implements Comparator<GameObject> {
  public int compare(GameObject a, GameObject b) {
	  return a.compareTo(b);
  }
}
