// Stand-in for the host IDE's text attributes: plain or italic.
package com.intellij.ui;

public class SimpleTextAttributes {
  public static final SimpleTextAttributes REGULAR_ATTRIBUTES = new SimpleTextAttributes(false);
  public static final SimpleTextAttributes REGULAR_ITALIC_ATTRIBUTES = new SimpleTextAttributes(true);
  final boolean myItalic;

  private SimpleTextAttributes(boolean italic) {
    myItalic = italic;
  }
}
