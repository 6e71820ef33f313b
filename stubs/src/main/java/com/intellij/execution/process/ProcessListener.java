// Stand-in for the host IDE's listener of a process's life and output.
package com.intellij.execution.process;

public interface ProcessListener {
  default void startNotified(ProcessEvent event) {
  }

  default void processTerminated(ProcessEvent event) {
  }

  default void onTextAvailable(ProcessEvent event) {
  }
}
