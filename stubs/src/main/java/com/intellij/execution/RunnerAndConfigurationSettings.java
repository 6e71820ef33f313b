// Stand-in for the host IDE's stored run configuration.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

/**
 * A plain class here; in IntelliJ this type is an interface.
 */
public class RunnerAndConfigurationSettings {
  private final RunConfiguration myConfiguration;

  public RunnerAndConfigurationSettings(RunConfiguration configuration) {
    myConfiguration = configuration;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }
}
