package com.raltavel.RSL;

//============================================================================
//  interface TextCallback
//
//  Handed along while BitmapTextRenderer renders marked-up text.
//============================================================================
public interface TextCallback {
}
