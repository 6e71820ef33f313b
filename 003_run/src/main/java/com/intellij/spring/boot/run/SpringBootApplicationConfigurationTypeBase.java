/*
 * Defines the Spring Boot run configuration type as a shared instance with one factory, whose
 * template configurations are SpringBootApplicationRunConfiguration objects with an empty name.
 */
package com.intellij.spring.boot.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

/**
 * The Spring Boot run configuration type; its one factory creates {@link SpringBootApplicationRunConfiguration}s.
 */
public class SpringBootApplicationConfigurationTypeBase implements ConfigurationType {
  /**
   * getInstance always returns this one object.
   */
  private static final SpringBootApplicationConfigurationTypeBase INSTANCE = new SpringBootApplicationConfigurationTypeBase();

  /**
   * The factory is bound to this type; getConfigurationFactories returns it in a new one-element
   * array on each call.
   */
  private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new SpringBootApplicationRunConfiguration(project, this, "");
    }
  };

  public static SpringBootApplicationConfigurationTypeBase getInstance() {
    return INSTANCE;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
