// Stand-in for the host IDE's helpers for program run settings.
package com.intellij.execution.util;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;

public final class ProgramParametersUtil {
  private ProgramParametersUtil() {
  }

  /**
   * module is ignored here and no path macros are expanded, while the platform resolves both when
   * it works out the directory.
   */
  public static String getWorkingDir(CommonJavaRunConfigurationParameters configuration, Project project, Module module) {
    String dir = configuration.getWorkingDirectory();
    return dir == null || dir.isEmpty() ? project.getBasePath() : dir;
  }

  public static void checkWorkingDirectoryExist(CommonJavaRunConfigurationParameters configuration, Project project, Module module)
    throws RuntimeConfigurationWarning {
    String dir = getWorkingDir(configuration, project, module);
    if (dir == null || !new File(dir).isDirectory()) {
      throw new RuntimeConfigurationWarning("Working directory '" + dir + "' doesn't exist");
    }
  }

  public static void configureConfiguration(JavaParameters parameters, CommonJavaRunConfigurationParameters configuration) {
    parameters.getProgramParametersList().addParametersString(configuration.getProgramParameters());
    parameters.setWorkingDirectory(getWorkingDir(configuration, configuration.getProject(), null));
    parameters.setEnv(configuration.getEnvs());
    parameters.setPassParentEnvs(configuration.isPassParentEnvs());
  }
}
