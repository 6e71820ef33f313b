// Stand-in for the host IDE's process listener with empty defaults.
package com.intellij.execution.process;

public abstract class ProcessAdapter implements ProcessListener {
  @Override
  public void startNotified(ProcessEvent event) {
  }

  @Override
  public void processTerminated(ProcessEvent event) {
  }

  @Override
  public void onTextAvailable(ProcessEvent event) {
  }
}
