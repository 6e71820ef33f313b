// Stand-in for the host IDE's Logs tab of a run configuration: when to show the console.
package com.intellij.diagnostic.logging;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.*;

public class LogConfigurationPanel<T extends RunConfigurationBase> extends SettingsEditor<T> {
  private final JCheckBox myShowOnStdErr = new JCheckBox("Show console when a message is printed to standard error stream");

  @Override
  protected void resetEditorFrom(T configuration) {
    myShowOnStdErr.setSelected(configuration.isShowConsoleOnStdErr());
  }

  @Override
  protected void applyEditorTo(T configuration) {
    configuration.setShowConsoleOnStdErr(myShowOnStdErr.isSelected());
  }

  @Override
  protected JComponent createEditor() {
    return myShowOnStdErr;
  }
}
