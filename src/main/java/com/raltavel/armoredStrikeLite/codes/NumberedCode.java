/*
 * Same shape as NamedCode: a MenuEntry whose constructor forwards its label and id to MenuEntry
 * unchanged.
 */
package com.raltavel.armoredStrikeLite.codes;

import com.raltavel.armoredStrikeLite.MenuEntry;

public class NumberedCode extends MenuEntry {

  //----------------------------------------------------------------------------------------------------------------------------------  
  public NumberedCode(String label, int id_) {
    super(label, id_);

  }

}
