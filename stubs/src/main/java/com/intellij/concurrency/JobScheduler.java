// Stand-in for the host IDE's job scheduler: one daemon thread for delayed jobs.
package com.intellij.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class JobScheduler {
  private static final ScheduledExecutorService ourScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "scheduler");
    t.setDaemon(true);
    return t;
  });

  public static ScheduledExecutorService getScheduler() {
    return ourScheduler;
  }
}
