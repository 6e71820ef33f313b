// Stand-in for the host IDE's run configuration.
package com.intellij.execution.configurations;

import com.intellij.execution.*;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.*;
import org.jdom.Element;

public interface RunConfiguration {
  String suggestedName();

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

  void checkConfiguration() throws RuntimeConfigurationException;

  RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException;

  void readExternal(Element element) throws InvalidDataException;

  void writeExternal(Element element) throws WriteExternalException;
}
