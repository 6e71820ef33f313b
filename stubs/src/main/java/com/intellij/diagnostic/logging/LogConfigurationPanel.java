// Stand-in for the host IDE's Logs tab of a run configuration: when to show the console.
package com.intellij.diagnostic.logging;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class LogConfigurationPanel<T extends RunConfigurationBase> extends SettingsEditor<T> {
  private final JCheckBox myShowOnStdOut = new JCheckBox("Show console when a message is printed to standard output stream");
  private final JCheckBox myShowOnStdErr = new JCheckBox("Show console when a message is printed to standard error stream");

  @Override
  protected void resetEditorFrom(T configuration) {
    myShowOnStdOut.setSelected(configuration.isShowConsoleOnStdOut());
    myShowOnStdErr.setSelected(configuration.isShowConsoleOnStdErr());
  }

  @Override
  protected void applyEditorTo(T configuration) {
    configuration.setShowConsoleOnStdOut(myShowOnStdOut.isSelected());
    configuration.setShowConsoleOnStdErr(myShowOnStdErr.isSelected());
  }

  @Override
  protected JComponent createEditor() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(myShowOnStdOut);
    panel.add(myShowOnStdErr);
    return panel;
  }
}
