/*
 * Editor for the Configuration tab of a Spring Boot run configuration. resetEditorFrom fills the
 * module combo with a blank entry plus the project's modules, then copies each setting into a text
 * field or into SpringBootSettingsPanel. applyEditorTo reads the settings back, parses the
 * environment text and turns the alternative JRE on exactly when a path was typed. The combo's
 * listener keeps the settings panel's module in step with the selection, and createEditor stacks
 * the labeled fields above that panel.
 */
package com.intellij.spring.boot.run.editor;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Configuration tab: main class, VM options, program arguments, working directory, environment variables, module,
 * alternative JRE and the Spring Boot settings panel.
 */
public class SpringBootApplicationRunConfigurationEditor extends SettingsEditor<SpringBootApplicationRunConfiguration> {
  private final Project myProject;
  private final LabeledComponent<JTextField> myMainClass = LabeledComponent.create(new JTextField(), "Spring Boot application class");
  private final LabeledComponent<JTextField> myVmOptions = LabeledComponent.create(new JTextField(), "VM options");
  private final LabeledComponent<JTextField> myProgramParameters = LabeledComponent.create(new JTextField(), "Program arguments");
  private final LabeledComponent<JTextField> myWorkingDirectory = LabeledComponent.create(new JTextField(), "Working directory");
  private final LabeledComponent<JTextField> myEnvs = LabeledComponent.create(new JTextField(), "Environment variables (NAME=VALUE;...)");
  private final LabeledComponent<JComboBox<Module>> myModule = LabeledComponent.create(new JComboBox<>(), "Use classpath of module");
  private final LabeledComponent<JTextField> myJrePath = LabeledComponent.create(new JTextField(), "Alternative JRE path (empty: the default JRE)");
  private final SpringBootSettingsPanel mySettingsPanel;

  public SpringBootApplicationRunConfigurationEditor(Project project) {
    myProject = project;
    mySettingsPanel = new SpringBootSettingsPanel(project);
    // Runs on each selection change in the combo and passes the chosen module, possibly null, to
    // the settings panel.
    myModule.getComponent().addActionListener(e -> mySettingsPanel.setModule(getSelectedModule()));
  }

  @Override
  protected void resetEditorFrom(SpringBootApplicationRunConfiguration configuration) {
    JComboBox<Module> modules = myModule.getComponent();
    // The list is rebuilt on every reset, so modules added since the last reset appear; the
    // leading null item means no module.
    modules.removeAllItems();
    modules.addItem(null);
    for (Module module : ModuleManager.getInstance(myProject).getModules()) modules.addItem(module);
    modules.setSelectedItem(configuration.getModule());

    myMainClass.getComponent().setText(configuration.getSpringBootMainClass());
    myVmOptions.getComponent().setText(configuration.getVMParameters());
    myProgramParameters.getComponent().setText(configuration.getProgramParameters());
    myWorkingDirectory.getComponent().setText(configuration.getWorkingDirectory());
    // Each entry is written as NAME=VALUE and entries are joined with ';', so {A=1} is shown as
    // "A=1"; the order follows the map's iteration order.
    myEnvs.getComponent().setText(configuration.getEnvs().entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(";")));
    // When the flag is off the field is shown empty even if a path is stored, and applying the
    // editor then keeps the flag off.
    myJrePath.getComponent().setText(configuration.isAlternativeJrePathEnabled() ? configuration.getAlternativeJrePath() : "");
    mySettingsPanel.setEnableDebugOutput(configuration.isDebugMode());
    mySettingsPanel.setEnableLaunchOptimization(configuration.isEnableLaunchOptimization());
    mySettingsPanel.setHideBanner(configuration.isHideBanner());
    mySettingsPanel.setActiveProfiles(configuration.getActiveProfiles());
    mySettingsPanel.setAdditionalParameters(configuration.getAdditionalParameters());
    mySettingsPanel.setModule(configuration.getModule());
  }

  @Override
  protected void applyEditorTo(SpringBootApplicationRunConfiguration configuration) {
    // Commits a cell still being edited in the parameters table; otherwise getAdditionalParameters
    // below would read the value from before the edit.
    mySettingsPanel.stopEditing();
    configuration.setSpringBootMainClass(myMainClass.getComponent().getText().trim());
    configuration.setVMParameters(myVmOptions.getComponent().getText());
    configuration.setProgramParameters(myProgramParameters.getComponent().getText());
    configuration.setWorkingDirectory(myWorkingDirectory.getComponent().getText());
    Map<String, String> envs = new LinkedHashMap<>();
    // Each ';'-separated piece is split at its first '=', so "A=1=2" gives name A and value "1=2".
    // Pieces with no '=' are dropped, names are trimmed but values are not, and a repeated name
    // keeps its last value. An empty field gives an empty map.
    for (String pair : myEnvs.getComponent().getText().split(";")) {
      String[] nameValue = pair.split("=", 2);
      if (nameValue.length == 2) envs.put(nameValue[0].trim(), nameValue[1]);
    }
    configuration.setEnvs(envs);
    configuration.setModule(getSelectedModule());
    String jrePath = myJrePath.getComponent().getText().trim();
    // A typed path turns the alternative JRE on; a blank field turns it off and stores the empty
    // string as the path.
    configuration.setAlternativeJrePathEnabled(!jrePath.isEmpty());
    configuration.setAlternativeJrePath(jrePath);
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
    for (JComponent field : new JComponent[]{myMainClass, myVmOptions, myProgramParameters, myWorkingDirectory, myEnvs, myModule, myJrePath}) {
      fields.add(field);
    }
    // Using the module label as anchor lines the panel's labels up with the fields above.
    mySettingsPanel.setAnchor(myModule.getLabel());
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(fields, BorderLayout.NORTH);
    panel.add(mySettingsPanel.$$$getRootComponent$$$(), BorderLayout.CENTER);
    return panel;
  }

  private Module getSelectedModule() {
    // Null when the blank first item is selected.
    return (Module)myModule.getComponent().getSelectedItem();
  }
}
