/*
 * An abstract InputListener that leaves handling a key, mapping a key code to an index and giving
 * a label to subclasses.
 */
package com.raltavel.RSL;

import com.raltavel.util.InputListener;

//============================================================================
//    class InputHandler
//============================================================================


public abstract class InputHandler implements InputListener {

   public abstract boolean handleInput(int keyCode, int keyIdx, boolean pushed);

   public abstract int getIndex(int keyCode);

   public abstract String getLabel();

}
