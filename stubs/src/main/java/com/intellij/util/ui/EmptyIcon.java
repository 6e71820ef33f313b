// Stand-in for the host IDE's empty icon.
package com.intellij.util.ui;

import java.awt.*;
import javax.swing.Icon;

public class EmptyIcon implements Icon {
  public static final Icon ICON_16 = new EmptyIcon(16);
  private final int mySize;
  public EmptyIcon(int size) { mySize = size; }
  public void paintIcon(Component c, Graphics g, int x, int y) {}
  public int getIconWidth() { return mySize; }
  public int getIconHeight() { return mySize; }
}
