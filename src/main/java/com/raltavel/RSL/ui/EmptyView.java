/*
 * UiElement subclass adding no members; all behaviour is inherited.
 */
package com.raltavel.RSL.ui;

public class EmptyView extends UiElement {

}
