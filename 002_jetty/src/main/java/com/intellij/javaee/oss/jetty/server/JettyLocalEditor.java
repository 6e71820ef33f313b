/*
 * Edits a local Jetty server model through a JNDI port field, the config file table and a warning
 * line. resetEditorFrom loads the model's version handler, then fills the table with copies of the
 * model's files plus what the handler's collector finds under the home. applyEditorTo parses the
 * port and stores only the ticked files. updateWarning reads myVersionHandler, so it works only
 * after the first reset; each change in the table reruns it through the overridden
 * fireEditorStateChanged.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.components.JBLabel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The local Jetty run settings: the JNDI (JMX) port and the config files the server starts with.
 */
public class JettyLocalEditor extends SettingsEditor<CommonModel> {
  private final JTextField myJndiPortField = new JTextField(6);
  private final JBLabel myWarningLabel = new JBLabel();
  private JettyVersionHandler myVersionHandler;
  private final JettyConfigFilesEditor myConfigFilesEditor = new JettyConfigFilesEditor() {
    @Override
    public void fireEditorStateChanged() {
      super.fireEditorStateChanged();
      // Keeps the warning line in step with every tick and every added file.
      updateWarning();
    }
  };

  protected JComponent createEditor() {
    final JPanel portPanel = new JPanel(new BorderLayout());
    portPanel.add(new JBLabel(JettyBundle.getText("JettyLocalEditor.jndi.port")), BorderLayout.WEST);
    portPanel.add(myJndiPortField, BorderLayout.CENTER);
    final JPanel result = new JPanel(new BorderLayout());
    result.add(portPanel, BorderLayout.NORTH);
    result.add(myConfigFilesEditor.getMainPanel(), BorderLayout.CENTER);
    result.add(myWarningLabel, BorderLayout.SOUTH);
    return result;
  }

  /**
   * The editor works on copies, so the model changes only on apply.
   */
  protected void resetEditorFrom(CommonModel commonModel) {
    final JettyLocalModel model = (JettyLocalModel)commonModel.getServerModel();
    myVersionHandler = model.getVersionHandler();
    myJndiPortField.setText(String.valueOf(model.JNDI_PORT));
    final List<JettyConfigFile> files = new ArrayList<JettyConfigFile>();
    for (JettyConfigFile configFile : model.getConfigFiles()) {
      final JettyConfigFile copy = new JettyConfigFile(configFile.getPath());
      copy.setActive(configFile.isActive());
      files.add(copy);
    }
    // Must be set before the user can press add, since the chooser reads this descriptor.
    myConfigFilesEditor.setConfigFileTypeDescriptor(myVersionHandler.getConfigFileTypeDescriptor());
    final JettyConfigFilesCollector collector = myVersionHandler.getConfigFilesCollector(model.getHome(), model.getWorkDir(), files);
    // Files found under the home are merged after the model's own, so the model's files keep their
    // ticks and new ones start unticked.
    collector.scanDir();
    collector.updateEditor(myConfigFilesEditor);
    updateWarning();
  }

  protected void applyEditorTo(CommonModel commonModel) throws ConfigurationException {
    final JettyLocalModel model = (JettyLocalModel)commonModel.getServerModel();
    try {
      model.JNDI_PORT = Integer.parseInt(myJndiPortField.getText().trim());
    }
    catch (NumberFormatException e) {
      // The port is checked before the files are stored, so a bad port leaves the model's port and
      // file list unchanged.
      throw new ConfigurationException(JettyBundle.getText("JettyLocalEditor.error.jndi.port", myJndiPortField.getText()));
    }
    final List<JettyConfigFile> files = new ArrayList<JettyConfigFile>();
    for (JettyConfigFile configFile : myConfigFilesEditor.getFiles()) {
      // Unticked files are dropped, so a file found by scanning is kept only after it has been
      // ticked.
      if (configFile.isActive()) files.add(configFile);
    }
    model.setConfigFiles(files);
  }

  private void updateWarning() {
    final List<String> warnings = new ArrayList<String>();
    for (JettyConfigFileChecker checker : myVersionHandler.getConfigFileCheckers(myConfigFilesEditor)) {
      final String warning = checker.check();
      if (warning != null) warnings.add(warning);
    }
    // Two failing checks give "main module is not included; JMX module is not included"; with no
    // warnings the label is hidden.
    myWarningLabel.setText(String.join("; ", warnings));
    myWarningLabel.setVisible(!warnings.isEmpty());
  }
}
