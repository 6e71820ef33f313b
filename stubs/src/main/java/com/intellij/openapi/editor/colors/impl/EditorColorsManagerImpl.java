// Stand-in for the host IDE's editor colours settings component with its colour scheme folder.
package com.intellij.openapi.editor.colors.impl;

import com.intellij.configurationStore.SchemeManagerImpl;
import com.intellij.openapi.components.*;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.options.*;

@State(name = "EditorColorsManagerImpl", storages = @Storage("colors.scheme.xml"), additionalExportFile = "colors")
public class EditorColorsManagerImpl extends EditorColorsManager implements PersistentStateComponent<String> {
  private final SchemeManagerImpl<Scheme, Scheme> mySchemeManager = SchemeManagerFactory.getInstance().create("colors", ".icls");
  private String myState;
  private int mySchemeChanges;
  public EditorColorsManagerImpl() { mySchemeManager.reload(); }

  /**
   * This only counts calls, while the real manager also publishes the scheme change to its
   * listeners.
   */
  public void schemeChangedOrSwitched(Object newScheme) { mySchemeChanges++; }
  public String getState() { return myState; }
  public void loadState(String state) { myState = state; }
}
