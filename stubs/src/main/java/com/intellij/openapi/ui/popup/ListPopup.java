// Stand-in for the host IDE's list popup.
package com.intellij.openapi.ui.popup;

import java.awt.*;

public interface ListPopup {
  void setAdText(String text, int alignment);
  void addListener(JBPopupListener listener);
  void removeListener(JBPopupListener listener);
  Dimension getSize();
  void setLocation(Point screenPoint);
  void show(Component owner);
}
