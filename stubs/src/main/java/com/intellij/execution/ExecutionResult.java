// Stand-in for the host IDE's result of executing a run profile state: its console and process.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public class ExecutionResult {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;

  public ExecutionResult(ConsoleView console, ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
