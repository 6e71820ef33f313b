// Stand-in for the host IDE's run state of a Java process: starts it and attaches a console.
package com.intellij.execution.configurations;

import com.intellij.execution.*;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;

import java.io.*;
import java.util.List;

public abstract class JavaCommandLineState implements RunProfileState {
  private TextConsoleBuilder myConsoleBuilder = new TextConsoleBuilder();
  private JavaParameters myParams;

  /**
   * Ignores the environment, whereas the IDE's JavaCommandLineState keeps it and returns it from
   * getEnvironment.
   */
  protected JavaCommandLineState(ExecutionEnvironment environment) {
  }

  public void setConsoleBuilder(TextConsoleBuilder consoleBuilder) {
    myConsoleBuilder = consoleBuilder;
  }

  protected abstract JavaParameters createJavaParameters() throws ExecutionException;

  public JavaParameters getJavaParameters() throws ExecutionException {
    if (myParams == null) myParams = createJavaParameters();
    return myParams;
  }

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

  @Override
  public ExecutionResult execute(Executor executor) throws ExecutionException {
    OSProcessHandler handler = startProcess();
    ConsoleView console = myConsoleBuilder.getConsole();
    console.attachToProcess(handler);
    handler.startNotify();
    return new ExecutionResult(console, handler);
  }
}
