// Stand-in for the host IDE's action group; a separator is a null child.
package com.intellij.openapi.actionSystem;

import java.util.*;

public class DefaultActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();
  public void add(AnAction action) { myChildren.add(action); }
  public void addAction(AnAction action) { myChildren.add(action); }
  public void addSeparator() { myChildren.add(null); }
  public int getChildrenCount() { return myChildren.size(); }
  public List<AnAction> getChildren() { return myChildren; }
}
