// Stand-in for the host IDE's descriptor of a run shown in the Run or dashboard tool window.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public class RunContentDescriptor {
  private final ProcessHandler myProcessHandler;

  public RunContentDescriptor(ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
