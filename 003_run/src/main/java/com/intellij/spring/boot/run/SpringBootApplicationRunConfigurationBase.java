package com.intellij.spring.boot.run;

import com.intellij.openapi.module.Module;

import java.util.List;

/**
 * The Spring Boot settings of a run configuration, as the editor and the command line state read them.
 */
public interface SpringBootApplicationRunConfigurationBase {
  Module getModule();

  String getSpringBootMainClass();

  void setSpringBootMainClass(String springBootMainClass);

  boolean isDebugMode();

  void setDebugMode(boolean value);

  boolean isEnableLaunchOptimization();

  void setEnableLaunchOptimization(boolean value);

  boolean isHideBanner();

  void setHideBanner(boolean value);

  List<SpringBootAdditionalParameter> getAdditionalParameters();

  void setAdditionalParameters(List<SpringBootAdditionalParameter> values);

  String getActiveProfiles();

  void setActiveProfiles(String value);
}
