// Stand-in for the host IDE's look-and-feel settings component.
package com.intellij.ide.ui.laf;

import com.intellij.openapi.components.*;

@State(name = "LafManager", storages = @Storage("laf.xml"))
public class LafManagerImpl implements PersistentStateComponent<String> {
  private String myState;
  public String getState() { return myState; }
  public void loadState(String state) { myState = state; }
}
