package com.intellij.spring.boot.run.editor;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Configuration tab: main class, module and the Spring Boot settings panel.
 */
public class SpringBootApplicationRunConfigurationEditor extends SettingsEditor<SpringBootApplicationRunConfiguration> {
  private final Project myProject;
  private final LabeledComponent<JTextField> myMainClass = LabeledComponent.create(new JTextField(), "Spring Boot application class");
  private final LabeledComponent<JComboBox<Module>> myModule = LabeledComponent.create(new JComboBox<>(), "Use classpath of module");
  private final SpringBootSettingsPanel mySettingsPanel;

  public SpringBootApplicationRunConfigurationEditor(Project project) {
    myProject = project;
    mySettingsPanel = new SpringBootSettingsPanel(project);
    myModule.getComponent().addActionListener(e -> mySettingsPanel.setModule(getSelectedModule()));
  }

  @Override
  protected void resetEditorFrom(SpringBootApplicationRunConfiguration configuration) {
    JComboBox<Module> modules = myModule.getComponent();
    modules.removeAllItems();
    modules.addItem(null);
    for (Module module : ModuleManager.getInstance(myProject).getModules()) modules.addItem(module);
    modules.setSelectedItem(configuration.getModule());

    myMainClass.getComponent().setText(configuration.getSpringBootMainClass());
    mySettingsPanel.setEnableDebugOutput(configuration.isDebugMode());
    mySettingsPanel.setEnableLaunchOptimization(configuration.isEnableLaunchOptimization());
    mySettingsPanel.setHideBanner(configuration.isHideBanner());
    mySettingsPanel.setActiveProfiles(configuration.getActiveProfiles());
    mySettingsPanel.setAdditionalParameters(configuration.getAdditionalParameters());
    mySettingsPanel.setModule(configuration.getModule());
  }

  @Override
  protected void applyEditorTo(SpringBootApplicationRunConfiguration configuration) {
    mySettingsPanel.stopEditing();
    configuration.setSpringBootMainClass(myMainClass.getComponent().getText().trim());
    configuration.setModule(getSelectedModule());
    configuration.setDebugMode(mySettingsPanel.isEnableDebugOutput());
    configuration.setEnableLaunchOptimization(mySettingsPanel.isEnableLaunchOptimization());
    configuration.setHideBanner(mySettingsPanel.isHideBanner());
    configuration.setActiveProfiles(mySettingsPanel.getActiveProfiles());
    configuration.setAdditionalParameters(mySettingsPanel.getAdditionalParameters());
  }

  @Override
  protected JComponent createEditor() {
    JPanel fields = new JPanel();
    fields.setLayout(new BoxLayout(fields, BoxLayout.Y_AXIS));
    fields.add(myMainClass);
    fields.add(myModule);
    mySettingsPanel.setAnchor(myModule.getLabel());
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(fields, BorderLayout.NORTH);
    panel.add(mySettingsPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
    return panel;
  }

  private Module getSelectedModule() {
    return (Module)myModule.getComponent().getSelectedItem();
  }
}
