// Stand-in for the host IDE's shared scheduler for delayed background jobs.
package com.intellij.concurrency;

import java.util.concurrent.*;

public final class JobScheduler {
  private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(1, r -> {
    Thread thread = new Thread(r, "job scheduler");
    thread.setDaemon(true);
    return thread;
  });
  private JobScheduler() {}
  public static ScheduledExecutorService getScheduler() { return SCHEDULER; }
}
