// Stand-in for the host IDE's tree node presentation: icon and text fragments.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class PresentationData {
  private final List<String> myFragments = new ArrayList<>();
  private final List<SimpleTextAttributes> myAttributes = new ArrayList<>();
  private Icon myIcon;

  public void addText(String text, SimpleTextAttributes attributes) {
    myFragments.add(text);
    myAttributes.add(attributes);
  }

  public List<String> getFragments() {
    return myFragments;
  }

  public List<SimpleTextAttributes> getAttributes() {
    return myAttributes;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  @Override
  public String toString() {
    return String.join("", myFragments);
  }
}
