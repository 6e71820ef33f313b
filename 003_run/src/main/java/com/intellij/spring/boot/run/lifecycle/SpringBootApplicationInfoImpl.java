/*
 * Tracks whether a Spring Boot application reached through a JMX port has started, and which
 * server port it reports. createInfo builds the object and starts a self-rescheduling readiness
 * probe on the job scheduler. Once the probe sees the application ready, it sets the ready flag,
 * notifies the run dashboard, and hands off to a pooled-thread loop that fetches the server port.
 * Both background tasks check the shared disposed flag, so dispose stops further work.
 */
package com.intellij.spring.boot.run.lifecycle;

import com.intellij.concurrency.JobScheduler;
import com.intellij.execution.dashboard.RunDashboardManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.SpringBootApplicationInfo;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

class SpringBootApplicationInfoImpl implements SpringBootApplicationInfo {
  private final static Logger LOG = Logger.getInstance(SpringBootApplicationInfoImpl.class);

  /**
   * Delay before the readiness probe runs again after a failed or not-yet-ready attempt.
   */
  private static final long STATE_CHECKING_RETRY_INTERVAL = 500L;

  private final static long SERVER_PORT_RETRY_INTERVAL = 100;
  /**
   * With the 100 ms interval, ten attempts mean about one second of sleeping before giving up,
   * leaving the port at -1.
   */
  private final static int SERVER_PORT_RETRY_COUNT = 10;

  @NotNull private final Project myProject;

  private final int myJmxPort;

  /**
   * Volatile because it is written by the caller of dispose and read by the background tasks.
   */
  private volatile boolean myDisposed = false;

  private volatile int myServerPort = -1;
  private volatile boolean myReady = false;

  public static SpringBootApplicationInfo createInfo(@NotNull final Project project, final int jmxPort) {
    SpringBootApplicationInfoImpl info = new SpringBootApplicationInfoImpl(project, jmxPort);
    info.startReadyStateChecker();
    return info;
  }

  private SpringBootApplicationInfoImpl(@NotNull final Project project, final int jmxPort) {
    LOG.assertTrue(jmxPort > 0);
    myProject = project;
    myJmxPort = jmxPort;
  }

  @Override
  public boolean isReady() {
    return myReady;
  }

  @Override
  public int getServerPort() {
    return myServerPort;
  }

  public void dispose() {
    myDisposed = true;
  }

  private void startReadyStateChecker() {
    JobScheduler.getScheduler().submit(new Runnable() {
      @Override
      public void run() {
        // Checked at the start of every run, so disposal ends the polling loop.
        if (myDisposed) return;
        if (myReady) return;

        // A fresh connector for each attempt, closed by try-with-resources even when the probe
        // throws.
        try (SpringBootApplicationConnector connector = new SpringBootApplicationConnector(myJmxPort)) {
          if (connector.isReady()) {
            myReady = true;

            myProject.getMessageBus().syncPublisher(RunDashboardManager.DASHBOARD_TOPIC).contentChanged(true);

            retrievePort();
            return;
          }
        }
        catch (Exception ignore) {}

        // Reached when the app is not ready or any exception occurred; this reschedules the same
        // Runnable.
        JobScheduler.getScheduler().schedule(this, STATE_CHECKING_RETRY_INTERVAL, TimeUnit.MILLISECONDS);
      }
    });
  }

  private void retrievePort() {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      if (myDisposed) return;

      try (SpringBootApplicationConnector connector = new SpringBootApplicationConnector(myJmxPort)) {
        Exception lastThrownException = null;
        for (int i = 0; i < SERVER_PORT_RETRY_COUNT; i++) {
          if (myDisposed) return;

          try {
            int serverPort = connector.getServerPort();
            // Zero or negative means the port is not known yet, so the loop retries.
            if (serverPort > 0) {
              myServerPort = serverPort;
              myProject.getMessageBus().syncPublisher(RunDashboardManager.DASHBOARD_TOPIC).contentChanged(false);
              return;
            }
          }
          catch (Exception e) {
            lastThrownException = e;
          }

          try {
            Thread.sleep(SERVER_PORT_RETRY_INTERVAL);
          }
          catch (InterruptedException e) {
            // An interrupt ends retrieval at once, without logging.
            return;
          }
        }

        // Logs only the last failure, and only when no attempt returned a port.
        if (lastThrownException != null) {
          LOG.debug(lastThrownException);
        }
      }
    });
  }
}
