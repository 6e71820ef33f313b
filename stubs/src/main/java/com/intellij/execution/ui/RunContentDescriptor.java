// Stand-in for the host IDE's descriptor of a run shown in the Run or dashboard tool window.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public class RunContentDescriptor {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  private final String myDisplayName;

  public RunContentDescriptor(ConsoleView console, ProcessHandler processHandler, String displayName) {
    myConsole = console;
    myProcessHandler = processHandler;
    myDisplayName = displayName;
  }

  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public String getDisplayName() {
    return myDisplayName;
  }
}
