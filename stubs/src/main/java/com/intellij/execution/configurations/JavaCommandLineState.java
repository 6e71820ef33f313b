// Stand-in for the host IDE's run state of a Java process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class JavaCommandLineState extends CommandLineState {
  private JavaParameters myParams;

  protected JavaCommandLineState(ExecutionEnvironment environment) {
    super(environment);
  }

  protected abstract JavaParameters createJavaParameters() throws ExecutionException;

  public JavaParameters getJavaParameters() throws ExecutionException {
    if (myParams == null) myParams = createJavaParameters();
    return myParams;
  }

  @Override
  protected OSProcessHandler startProcess() throws ExecutionException {
    JavaParameters params = getJavaParameters();
    List<String> command = params.toCommandLine();
    ProcessBuilder builder = new ProcessBuilder(command);
    if (params.getWorkingDirectory() != null) builder.directory(new File(params.getWorkingDirectory()));
    if (!params.isPassParentEnvs()) builder.environment().clear();
    builder.environment().putAll(params.getEnv());
    try {
      return new OSProcessHandler(builder.start(), String.join(" ", command));
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }
}
