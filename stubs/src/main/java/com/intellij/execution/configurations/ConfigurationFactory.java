// Stand-in for the host IDE's factory of run configurations of one type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getType() {
    return myType;
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
