// Stand-in for the host IDE's program and Java run settings shared by run configurations.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

import java.util.Map;

public interface CommonJavaRunConfigurationParameters {
  Project getProject();

  void setProgramParameters(String value);

  String getProgramParameters();

  void setWorkingDirectory(String value);

  String getWorkingDirectory();

  void setEnvs(Map<String, String> envs);

  Map<String, String> getEnvs();

  void setPassParentEnvs(boolean passParentEnvs);

  boolean isPassParentEnvs();

  void setVMParameters(String value);

  String getVMParameters();

  boolean isAlternativeJrePathEnabled();

  void setAlternativeJrePathEnabled(boolean enabled);

  String getAlternativeJrePath();

  void setAlternativeJrePath(String path);

  String getRunClass();

  String getPackage();
}
