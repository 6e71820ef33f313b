// Stand-in for the host IDE's label of text fragments, each plain or italic.
package com.intellij.ui;

import javax.swing.JLabel;

public class SimpleColoredComponent extends JLabel {
  private final StringBuilder myPlain = new StringBuilder();
  private final StringBuilder myHtml = new StringBuilder();
  public SimpleColoredComponent append(String text) { return append(text, SimpleTextAttributes.REGULAR_ATTRIBUTES); }

  public SimpleColoredComponent append(String text, SimpleTextAttributes attributes) {
    myPlain.append(text);
    String escaped = text.replace("&", "&amp;").replace("<", "&lt;");
    // Only the italic style is kept and the foreground color is dropped, while the IDE's component
    // paints each fragment in its color.
    myHtml.append((attributes.getStyle() & java.awt.Font.ITALIC) != 0 ? "<i>" + escaped + "</i>" : escaped);
    setText("<html>" + myHtml + "</html>");
    return this;
  }

  public void clear() {
    myPlain.setLength(0);
    myHtml.setLength(0);
    setText("");
  }

  public String toString() { return myPlain.toString(); }
}
