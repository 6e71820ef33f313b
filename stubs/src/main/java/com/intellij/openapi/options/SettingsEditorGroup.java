// Stand-in for the host IDE's group of settings editors shown as tabs.
package com.intellij.openapi.options;

import java.util.*;

import javax.swing.*;

public class SettingsEditorGroup<T> extends SettingsEditor<T> {
  private final List<Map.Entry<String, SettingsEditor<T>>> myEditors = new ArrayList<>();

  public void addEditor(String name, SettingsEditor<T> editor) {
    myEditors.add(new AbstractMap.SimpleEntry<>(name, editor));
  }

  /**
   * The name and editor pairs come back as Map.Entry here, unlike IntelliJ, which returns Pair
   * objects.
   */
  public List<Map.Entry<String, SettingsEditor<T>>> getEditors() {
    return myEditors;
  }

  @Override
  protected void resetEditorFrom(T settings) {
    for (Map.Entry<String, SettingsEditor<T>> entry : myEditors) entry.getValue().resetFrom(settings);
  }

  @Override
  protected void applyEditorTo(T settings) throws ConfigurationException {
    for (Map.Entry<String, SettingsEditor<T>> entry : myEditors) entry.getValue().applyTo(settings);
  }

  @Override
  protected JComponent createEditor() {
    JTabbedPane tabs = new JTabbedPane();
    for (Map.Entry<String, SettingsEditor<T>> entry : myEditors) tabs.addTab(entry.getKey(), entry.getValue().getComponent());
    return tabs;
  }
}
