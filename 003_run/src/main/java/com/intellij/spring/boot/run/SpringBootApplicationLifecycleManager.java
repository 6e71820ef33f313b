package com.intellij.spring.boot.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationLifecycleManagerImpl;

/**
 * Keeps a {@link SpringBootApplicationInfo} for each running Spring Boot application of a project.
 */
public abstract class SpringBootApplicationLifecycleManager {
  public static SpringBootApplicationLifecycleManager getInstance(Project project) {
    return project.getService(SpringBootApplicationLifecycleManagerImpl.class);
  }

  /** The info of the application run by the handler, or null when it is not (yet) watched. */
  public abstract SpringBootApplicationInfo getInfo(ProcessHandler handler);

  /** Watches the application the handler runs through its JMX port, from its start until it ends. */
  public abstract void watch(ProcessHandler handler, int jmxPort);
}
