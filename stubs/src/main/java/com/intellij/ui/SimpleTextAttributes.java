// Stand-in for the host IDE's text attributes of tree and list fragments.
package com.intellij.ui;

import java.awt.Color;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(null);
  public static final SimpleTextAttributes GRAY_ATTRIBUTES = new SimpleTextAttributes(Color.GRAY);

  private final Color myForeground;

  public SimpleTextAttributes(Color foreground) {
    myForeground = foreground;
  }

  public Color getFgColor() {
    return myForeground;
  }
}
