// Stand-in for the host IDE's text attributes of tree and list fragments.
package com.intellij.ui;

import java.awt.*;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(null);
  public static final SimpleTextAttributes REGULAR_ITALIC_ATTRIBUTES = new SimpleTextAttributes(Font.ITALIC, null);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(Color.GRAY);
  private final int myStyle;
  private final Color myForeground;
  public SimpleTextAttributes(Color foreground) { this(Font.PLAIN, foreground); }

  private SimpleTextAttributes(int style, Color foreground) {
    myStyle = style;
    myForeground = foreground;
  }

  public int getStyle() { return myStyle; }
  public Color getFgColor() { return myForeground; }
}
