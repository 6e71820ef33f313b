// Stand-in for the host IDE's settings editor: a Swing component that resets from and applies to settings.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
  private JComponent myComponent;

  protected abstract void resetEditorFrom(Settings settings);

  protected abstract void applyEditorTo(Settings settings) throws ConfigurationException;

  protected abstract JComponent createEditor();

  public JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public void resetFrom(Settings settings) {
    getComponent();
    resetEditorFrom(settings);
  }

  public void applyTo(Settings settings) throws ConfigurationException {
    getComponent();
    applyEditorTo(settings);
  }
}
