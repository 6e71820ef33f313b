// Stand-in for the host IDE's manager of Java run configuration extensions: none is installed here, so none adds
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.options.SettingsEditorGroup;
import org.jdom.Element;

public class JavaRunConfigurationExtensionManager {
  private static final JavaRunConfigurationExtensionManager INSTANCE = new JavaRunConfigurationExtensionManager();

  public static JavaRunConfigurationExtensionManager getInstance() {
    return INSTANCE;
  }

  public <T extends RunConfigurationBase> void appendEditors(T configuration, SettingsEditorGroup<T> group) {
  }

  public void readExternal(RunConfigurationBase configuration, Element element) {
  }

  public void writeExternal(RunConfigurationBase configuration, Element element) {
  }

  public static void checkConfigurationIsValid(RunConfigurationBase configuration) {
  }
}
