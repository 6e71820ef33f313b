// Stand-in for the host IDE's tree node presentation: icon and text fragments.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;

public class PresentationData {
  private final StringBuilder myText = new StringBuilder();
  private Icon myIcon;

  public void addText(String text, SimpleTextAttributes attributes) {
    myText.append(text);
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  @Override
  public String toString() {
    return myText.toString();
  }
}
