// Stand-in for the host IDE's listener of a process's life and output.
package com.intellij.execution.process;

public interface ProcessListener {
  void startNotified(ProcessEvent event);

  void processTerminated(ProcessEvent event);

  void onTextAvailable(ProcessEvent event);
}
