// Stand-in for the host IDE's kind of run configuration.
package com.intellij.execution.configurations;

public interface ConfigurationType {
  ConfigurationFactory[] getConfigurationFactories();
}
