// Stand-in for the host IDE's handle on a running process: listeners, start and termination.
package com.intellij.execution.process;

import java.util.List;
import java.util.concurrent.*;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myTerminated;
  private volatile Integer myExitCode;
  private final CountDownLatch myTerminationNotified = new CountDownLatch(1);

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    for (ProcessListener listener : myListeners) listener.startNotified(new ProcessEvent(null));
    startProcessing();
  }

  protected abstract void startProcessing();

  public abstract void destroyProcess();

  protected void notifyTextAvailable(String text) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(new ProcessEvent(text));
  }

  protected void notifyProcessTerminated(int exitCode) {
    myExitCode = exitCode;
    myTerminated = true;
    // The termination event here carries no exit code, unlike the platform's, so listeners must
    // read it from getExitCode.
    for (ProcessListener listener : myListeners) listener.processTerminated(new ProcessEvent(null));
    myTerminationNotified.countDown();
  }

  public Integer getExitCode() {
    return myExitCode;
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }

  public boolean waitFor(long timeoutMillis) throws InterruptedException {
    return myTerminationNotified.await(timeoutMillis, TimeUnit.MILLISECONDS);
  }
}
