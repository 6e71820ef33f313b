package com.intellij.spring.boot.run.editor;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.spring.SpringManager;
import com.intellij.spring.boot.run.SpringBootAdditionalParameter;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.TableUtil;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import icons.SpringApiIcons;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.Nullable;

public class SpringBootSettingsPanel extends JPanel implements PanelWithAnchor {
  private JPanel myRootPanel;

  private JComponent myAnchor;

  private JBCheckBox myEnableDebugOutput;
  private JBCheckBox myEnableLaunchOptimization;
  private JBCheckBox myHideBanner;
  private JPanel myAdditionalParametersPanel;

  private LabeledComponent<TextFieldWithAutoCompletion<String>> myActiveProfiles;
  private JLabel myDevToolsMessage;
  private final Project myProject;
  private SpringBootAdditionalParamsTableView myAdditionalParamsTable;
  private Module myModule;

  public SpringBootSettingsPanel(Project project) {
    myProject = project;
    $$$setupUI$$$();

    initAdditionalParamsTable();
    if (Registry.is("compiler.automake.allow.when.app.running")) {
      myDevToolsMessage.setIcon(AllIcons.RunConfigurations.ConfigurationWarning);
      myDevToolsMessage.setText("Background compilation enabled");
    }
  }

  private void initAdditionalParamsTable() {
    myAdditionalParamsTable = new SpringBootAdditionalParamsTableView();

    final ToolbarDecorator decorator = ToolbarDecorator.createDecorator(myAdditionalParamsTable);
    decorator.setAddAction(new AnActionButtonRunnable() {
      @Override
      public void run(AnActionButton button) {
        myAdditionalParamsTable.addAdditionalParameter();
      }
    }).setRemoveAction(new AnActionButtonRunnable() {
      @Override
      public void run(AnActionButton button) {
        TableUtil.removeSelectedItems(myAdditionalParamsTable);
      }
    });

    myAdditionalParametersPanel.add(decorator.createPanel(), BorderLayout.CENTER);
  }

  boolean isEnableDebugOutput() {
    return myEnableDebugOutput.isSelected();
  }

  void setEnableDebugOutput(boolean value) {
    myEnableDebugOutput.setSelected(value);
  }

  boolean isEnableLaunchOptimization() {
    return myEnableLaunchOptimization.isSelected();
  }

  void setEnableLaunchOptimization(boolean value) {
    myEnableLaunchOptimization.setSelected(value);
  }

  boolean isHideBanner() {
    return myHideBanner.isSelected();
  }

  void setHideBanner(boolean value) {
    myHideBanner.setSelected(value);
  }

  void setAdditionalParameters(List<SpringBootAdditionalParameter> params) {
    myAdditionalParamsTable.setAdditionalParameters(params);
  }

  List<SpringBootAdditionalParameter> getAdditionalParameters() {
    return myAdditionalParamsTable.getAdditionalParameters();
  }

  String getActiveProfiles() {
    return myActiveProfiles.getComponent().getText();
  }

  void setActiveProfiles(String profiles) {
    myActiveProfiles.getComponent().setText(profiles);
  }

  @Override
  public JComponent getAnchor() {
    return myAnchor;
  }

  @Override
  public void setAnchor(@Nullable JComponent anchor) {
    myAnchor = anchor;
    myActiveProfiles.setAnchor(anchor);
  }

  public void stopEditing() {
    myAdditionalParamsTable.stopEditing();
  }

  public void setModule(Module module) {
    myModule = module;
    myAdditionalParamsTable.setModule(module);

    updateProfilesCompletion();
  }

  private void updateProfilesCompletion() {
    if (myModule == null) {
      myActiveProfiles.getComponent().setVariants(Collections.emptyList());
      return;
    }

    SpringModel model = SpringManager.getInstance(myProject).getCombinedModel(myModule);
    final List<String> allProfileNames = new ArrayList<>(model.getAllProfiles());

    // the implicit default profile is not offered for completion
    allProfileNames.remove("_DEFAULT_PROFILE_NAME_");
    Collections.sort(allProfileNames);
    myActiveProfiles.getComponent().setVariants(allProfileNames);
  }

  private void createUIComponents() {
    final TextFieldWithAutoCompletion<String> textFieldWithCompletion = TextFieldWithAutoCompletion.create(myProject, Collections.emptyList(), SpringApiIcons.SpringProfile, true, "");
    myActiveProfiles = LabeledComponent.create(textFieldWithCompletion, "Active Profiles");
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
    myRootPanel = new JPanel();
    myRootPanel.setLayout(new GridLayoutManager(4, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myRootPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");
    myRootPanel.setBorder(IdeBorderFactory.PlainSmallWithoutIndent.createTitledBorder(null, "Spring Boot Settings", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, null, null));
    final Spacer spacer1 = new Spacer();
    myRootPanel.add(spacer1, new GridConstraints(3, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    myEnableDebugOutput = new JBCheckBox();
    myEnableDebugOutput.setText("Enable debug output");
    myEnableDebugOutput.setMnemonic('D');
    myEnableDebugOutput.setDisplayedMnemonicIndex(7);
    myRootPanel.add(myEnableDebugOutput, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer2 = new Spacer();
    myRootPanel.add(spacer2, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
    myAdditionalParametersPanel = new JPanel();
    myAdditionalParametersPanel.setLayout(new BorderLayout(0, 0));
    myAdditionalParametersPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithoutIndent");
    myRootPanel.add(myAdditionalParametersPanel, new GridConstraints(2, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 1));
    myAdditionalParametersPanel.setBorder(IdeBorderFactory.PlainSmallWithoutIndent.createTitledBorder(null, "Override parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    myActiveProfiles.setLabelLocation("West");
    myActiveProfiles.setText("Active Profiles");
    myRootPanel.add(myActiveProfiles, new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    myDevToolsMessage = new JLabel();
    myDevToolsMessage.setText("");
    myRootPanel.add(myDevToolsMessage, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myEnableLaunchOptimization = new JBCheckBox();
    myEnableLaunchOptimization.setText("Add VM options for launch optimization");
    myEnableLaunchOptimization.setMnemonic('L');
    myEnableLaunchOptimization.setDisplayedMnemonicIndex(19);
    myEnableLaunchOptimization.setToolTipText("Add VM options -XX:TieredStopAtLevel=1 and -noverify to speed up startup");
    myRootPanel.add(myEnableLaunchOptimization, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    myHideBanner = new JBCheckBox();
    myHideBanner.setText("Hide Banner");
    myHideBanner.setMnemonic('H');
    myHideBanner.setDisplayedMnemonicIndex(0);
    myRootPanel.add(myHideBanner, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return myRootPanel;
  }
}
