// Stand-in for the host IDE's handle on a running process: listeners, start and termination.
package com.intellij.execution.process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myTerminated;
  private final CountDownLatch myTerminationNotified = new CountDownLatch(1);

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void startNotify() {
    for (ProcessListener listener : myListeners) listener.startNotified(new ProcessEvent(this, null, 0));
    startProcessing();
  }

  protected abstract void startProcessing();

  public abstract void destroyProcess();

  protected void notifyTextAvailable(String text) {
    for (ProcessListener listener : myListeners) listener.onTextAvailable(new ProcessEvent(this, text, 0));
  }

  protected void notifyProcessTerminated(int exitCode) {
    myTerminated = true;
    for (ProcessListener listener : myListeners) listener.processTerminated(new ProcessEvent(this, null, exitCode));
    myTerminationNotified.countDown();
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }

  /** Waits until the listeners have been told of the end. */
  public boolean waitFor(long timeoutMillis) throws InterruptedException {
    return myTerminationNotified.await(timeoutMillis, TimeUnit.MILLISECONDS);
  }
}
