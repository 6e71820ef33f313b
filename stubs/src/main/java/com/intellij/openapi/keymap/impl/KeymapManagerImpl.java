// Stand-in for the host IDE's keymap settings component with its keymaps folder.
package com.intellij.openapi.keymap.impl;

import com.intellij.configurationStore.SchemeManagerImpl;
import com.intellij.openapi.components.*;
import com.intellij.openapi.options.*;

@State(name = "KeymapManager", storages = @Storage("keymap.xml"), additionalExportFile = "keymaps")
public class KeymapManagerImpl implements PersistentStateComponent<String> {
  private final SchemeManagerImpl<Scheme, Scheme> mySchemeManager = SchemeManagerFactory.getInstance().create("keymaps", ".xml");
  private String myState;
  public KeymapManagerImpl() { mySchemeManager.reload(); }
  public String getState() { return myState; }
  public void loadState(String state) { myState = state; }
}
