// Stand-in for the host IDE's helpers that fill Java process parameters from a run configuration.
package com.intellij.execution.util;

import com.intellij.execution.*;
import com.intellij.execution.configurations.*;
import com.intellij.openapi.module.Module;

import java.io.File;

public final class JavaParametersUtil {
  private JavaParametersUtil() {
  }

  public static void checkAlternativeJRE(CommonJavaRunConfigurationParameters configuration) throws RuntimeConfigurationWarning {
    if (!configuration.isAlternativeJrePathEnabled()) return;
    String path = configuration.getAlternativeJrePath();
    if (path == null || path.isEmpty() || !new File(path, "bin/java").isFile()) {
      throw new RuntimeConfigurationWarning("'" + path + "' is not a valid JRE home");
    }
  }

  /**
   * classPathType is ignored here: every entry of the module's class path is added, while the
   * platform chooses the class path from that flag.
   */
  public static void configureModule(JavaRunConfigurationModule runModule, JavaParameters parameters, int classPathType, String jreHome)
    throws CantRunException {
    Module module = runModule.getModule();
    if (module == null) throw new CantRunException("No module specified for the configuration");
    parameters.setJreHome(jreHome != null && !jreHome.isEmpty() ? jreHome : System.getProperty("java.home"));
    for (File entry : module.getClassPath()) parameters.getClassPath().add(entry.getPath());
  }

  public static void configureConfiguration(JavaParameters parameters, CommonJavaRunConfigurationParameters configuration) {
    ProgramParametersUtil.configureConfiguration(parameters, configuration);
    parameters.getVMParametersList().addParametersString(configuration.getVMParameters());
  }
}
