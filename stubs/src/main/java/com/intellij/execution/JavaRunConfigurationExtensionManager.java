// Stand-in for the host IDE's manager of Java run configuration extensions.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import org.jdom.Element;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaRunConfigurationExtensionManager {
  private static final JavaRunConfigurationExtensionManager INSTANCE = new JavaRunConfigurationExtensionManager();
  private final List<RunConfigurationExtension> myExtensions = new CopyOnWriteArrayList<>();

  public static JavaRunConfigurationExtensionManager getInstance() {
    return INSTANCE;
  }

  public List<RunConfigurationExtension> getExtensions() {
    return myExtensions;
  }

  public <T extends RunConfigurationBase> void appendEditors(T configuration, SettingsEditorGroup<T> group) {
    for (RunConfigurationExtension extension : myExtensions) {
      SettingsEditor<T> editor = extension.createEditor(configuration);
      if (editor != null) group.addEditor(extension.getEditorTitle(), editor);
    }
  }

  public void readExternal(RunConfigurationBase configuration, Element element) {
    for (RunConfigurationExtension extension : myExtensions) extension.readExternal(configuration, element);
  }

  public void writeExternal(RunConfigurationBase configuration, Element element) {
    for (RunConfigurationExtension extension : myExtensions) extension.writeExternal(configuration, element);
  }

  public static void checkConfigurationIsValid(RunConfigurationBase configuration) throws RuntimeConfigurationException {
    for (RunConfigurationExtension extension : INSTANCE.myExtensions) extension.validateConfiguration(configuration);
  }
}
