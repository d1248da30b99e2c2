/*
 * A MenuEntry built from a label and an id, both passed unchanged to the MenuEntry constructor.
 */
package com.raltavel.armoredStrikeLite.codes;

import com.raltavel.armoredStrikeLite.MenuEntry;

public class NamedCode extends MenuEntry {

  //----------------------------------------------------------------------------------------------------------------------------------  
  public NamedCode(String label, int id_) {
    super(label, id_);

  }

}
