// Stand-in for the host IDE's application: a pooled executor for background work.
package com.intellij.openapi.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Application {
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "pooled thread");
    thread.setDaemon(true);
    return thread;
  });

  public Future<?> executeOnPooledThread(Runnable action) {
    return myPool.submit(action);
  }
}
