// Stand-in for the host IDE's description of a Java process: JRE, class path, main class and parameters.
package com.intellij.execution.configurations;

import java.io.File;
import java.util.*;

public class JavaParameters {
  /**
   * Fixed at 3 here, whereas in the IDE this constant joins its JDK, classes and tests flags,
   * which gives 7.
   */
  public static final int JDK_AND_CLASSES_AND_TESTS = 3;

  private final ParametersList myVmParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final List<String> myClassPath = new ArrayList<>();
  private String myJreHome;
  private String myMainClass;
  private String myWorkingDirectory;
  private final Map<String, String> myEnv = new LinkedHashMap<>();
  private boolean myPassParentEnvs = true;

  public ParametersList getVMParametersList() {
    return myVmParameters;
  }

  public ParametersList getProgramParametersList() {
    return myProgramParameters;
  }

  public List<String> getClassPath() {
    return myClassPath;
  }

  public void setJreHome(String jreHome) {
    myJreHome = jreHome;
  }

  public void setMainClass(String mainClass) {
    myMainClass = mainClass;
  }

  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public Map<String, String> getEnv() {
    return myEnv;
  }

  public void setEnv(Map<String, String> env) {
    myEnv.clear();
    myEnv.putAll(env);
  }

  public boolean isPassParentEnvs() {
    return myPassParentEnvs;
  }

  public void setPassParentEnvs(boolean passParentEnvs) {
    myPassParentEnvs = passParentEnvs;
  }

  public List<String> toCommandLine() {
    List<String> command = new ArrayList<>();
    // Has no JDK check, so a null home gives the path null/bin/java, whereas the IDE throws a
    // CantRunException when no JDK is set.
    command.add(myJreHome + File.separator + "bin" + File.separator + "java");
    command.addAll(myVmParameters.getList());
    if (!myClassPath.isEmpty()) {
      command.add("-classpath");
      command.add(String.join(File.pathSeparator, myClassPath));
    }
    command.add(myMainClass);
    command.addAll(myProgramParameters.getList());
    return command;
  }
}
