// Stand-in for the host IDE's popup event.
package com.intellij.openapi.ui.popup;

public class LightweightWindowEvent {
  private final ListPopup myPopup;
  public LightweightWindowEvent(ListPopup popup) { myPopup = popup; }
  public ListPopup asPopup() { return myPopup; }
}
