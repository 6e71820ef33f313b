package com.intellij.javaee.oss.jetty.server;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.oss.jetty.JettyUtil;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentDataWithBaseEditor;
import com.intellij.javaee.oss.util.Version;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ArrayUtil;

import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class JettyPersistentDataEditor extends JavaeePersistentDataWithBaseEditor<JettyPersistentData> {
  private static final Logger LOG =
    Logger.getInstance("#" + JettyPersistentDataEditor.class.getName());

  private JPanel myMainPanel;
  private JPanel myConfigFilesPanel;
  private JBLabel myWarningLabel;

  private JettyConfigFilesEditor myConfigFilesEditor;
  private boolean myInResetEditor = false;

  public JettyPersistentDataEditor() {
    super(JettyIntegration.getInstance());
    $$$setupUI$$$();
    getCustomPanelPlaceHolder().add(myMainPanel);

    myWarningLabel.setIcon(AllIcons.RunConfigurations.ConfigurationWarning);
    myWarningLabel.setText(JettyBundle.getText("JettyPersistentDataEditor.error.ini"));
  }

  protected boolean isBaseDirSupported() {
    return JettyUtil.isBaseDirSupported(getVersion());
  }

  protected void doValidateBaseDir(final String baseDir) throws IOException {
    JavaeeIntegration.checkDir(new File(baseDir));
    if (new Version(getVersion()).compare(9, 2, 4) < 0) {
      JavaeeIntegration.checkFile(baseDir, FileUtil.toSystemDependentName("start.d/http.ini"));
    }
    JavaeeIntegration.checkFile(baseDir, "start.ini");
    JavaeeIntegration.checkDir(new File(baseDir, "webapps"));
  }

  @Override
  protected void onBaseChanged() {
    super.onBaseChanged();
    updateConfigFilesEditor();
  }

  @Override
  protected void onHomeChanged() {
    super.onHomeChanged();
    updateConfigFilesEditor();
  }

  private void updateConfigFilesEditor() {
    if (!myInResetEditor && isValidHomeSelected()) {
      doUpdateConfigFilesEditor(Collections.<String>emptyList());
    }
  }

  private void doUpdateConfigFilesEditor(List<String> additionalPaths) {
    final JettyConfigFilesEditor configFilesEditor = getConfigFilesEditor();
    final boolean validHomeSelected = isValidHomeSelected();
    if (validHomeSelected) {
      final JettyVersionHandler versionHandler = getVersionHandler();
      if (versionHandler.hasIniFile()) {
        final String workDir = getWorkDir();
        final boolean editorEnabled = new JettyIniProcessor(workDir).getIniFile().canWrite();

        configFilesEditor.setEnabled(editorEnabled);
        toggleWarning(!editorEnabled);

        final JettyConfigFilesCollector collector = versionHandler.getConfigFilesCollector(getHome(), workDir, null);
        collector.scanIni();
        collector.scanDir();
        collector.addPaths(additionalPaths);
        collector.updateEditor(configFilesEditor);
        return;
      }
    }
    configFilesEditor.setFiles(Collections.<JettyConfigFile>emptyList());
    configFilesEditor.setEnabled(false);
    toggleWarning(false);
  }

  protected void applyEditorTo(@NotNull final JettyPersistentData settings) {
    super.applyEditorTo(settings);
    final List<String> configFilePaths = new ArrayList<String>();
    for (JettyConfigFile configFile : getConfigFilesEditor().getFiles()) {
      configFilePaths.add(configFile.getPath());
    }
    settings.setConfigFilePaths(configFilePaths);
  }

  protected void resetEditorFrom(@NotNull final JettyPersistentData settings) {
    myInResetEditor = true;
    try {
      super.resetEditorFrom(settings);
    }
    finally {
      myInResetEditor = false;
    }
    doUpdateConfigFilesEditor(settings.getConfigFilePaths());
  }

  private JettyConfigFilesEditor getConfigFilesEditor() {
    if (myConfigFilesEditor == null) {
      myConfigFilesEditor = new JettyConfigFilesEditor() {
        @Override
        public void fireEditorStateChanged() {
          super.fireEditorStateChanged();
          saveIni();
        }
      };
    }
    myConfigFilesEditor.setConfigFileTypeDescriptor(getVersionHandler().getConfigFileTypeDescriptor());
    return myConfigFilesEditor;
  }

  final void saveIni() {
    final Set<String> activePaths = JettyConfigFile.getActivePaths(getConfigFilesEditor().getFiles());
    final JettyIniProducer iniProducer = getVersionHandler().getIniProducer(getWorkDir(), activePaths);
    final Collection<String> iniLines = iniProducer.getProducedIniLines();
    try {
      FileUtil.writeToFile(iniProducer.getIniFile(), StringUtil.join(ArrayUtil.toStringArray(iniLines), "\n").getBytes());
    }
    catch (IOException e) {
      LOG.debug(e);
    }
  }

  private JettyVersionHandler getVersionHandler() {
    return JettyServerModel.getVersionHandler(getVersion());
  }

  private void toggleWarning(boolean enable) {
    myWarningLabel.setVisible(enable);
  }

  private void createUIComponents() {
    myConfigFilesPanel = getConfigFilesEditor().getMainPanel();
  }

  /**
   * Method generated by IntelliJ IDEA GUI Designer
   * >>> IMPORTANT!! <<<
   * DO NOT edit this method OR call it in your code!
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    createUIComponents();
    myMainPanel = new JPanel();
    myMainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myMainPanel.add(myConfigFilesPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    myWarningLabel = new JBLabel();
    myWarningLabel.setText("---");
    myMainPanel.add(myWarningLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
