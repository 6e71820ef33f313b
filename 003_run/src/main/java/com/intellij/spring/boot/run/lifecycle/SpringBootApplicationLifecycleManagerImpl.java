/*
 * Keeps Spring Boot application info for each running process. For each handler, watch adds a
 * listener. The listener creates the info from the JMX port when the process start is announced
 * and removes and disposes it when the process ends. Each time, it notifies the run dashboard so
 * it redraws. getInfo returns null before the start notice and after termination.
 */
package com.intellij.spring.boot.run.lifecycle;

import com.intellij.execution.dashboard.RunDashboardManager;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.SpringBootApplicationInfo;
import com.intellij.spring.boot.run.SpringBootApplicationLifecycleManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SpringBootApplicationLifecycleManagerImpl extends SpringBootApplicationLifecycleManager {
  private final Project myProject;
  private final Map<ProcessHandler, SpringBootApplicationInfoImpl> myInfos = new ConcurrentHashMap<>();

  public SpringBootApplicationLifecycleManagerImpl(Project project) {
    myProject = project;
  }

  @Override
  public SpringBootApplicationInfo getInfo(ProcessHandler handler) {
    return myInfos.get(handler);
  }

  @Override
  public void watch(ProcessHandler handler, int jmxPort) {
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void startNotified(ProcessEvent event) {
        myInfos.put(handler, (SpringBootApplicationInfoImpl)SpringBootApplicationInfoImpl.createInfo(myProject, jmxPort));
        myProject.getMessageBus().syncPublisher(RunDashboardManager.DASHBOARD_TOPIC).contentChanged(false);
      }

      @Override
      public void processTerminated(ProcessEvent event) {
        // The entry is removed before it is disposed, so getInfo stops returning it first; when no
        // info exists, the dashboard is still refreshed.
        SpringBootApplicationInfoImpl info = myInfos.remove(handler);
        if (info != null) info.dispose();
        myProject.getMessageBus().syncPublisher(RunDashboardManager.DASHBOARD_TOPIC).contentChanged(false);
      }
    });
  }
}
