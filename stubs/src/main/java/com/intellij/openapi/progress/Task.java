// Stand-in for the host IDE's progress task.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  protected final Project myProject;
  protected final String myTitle;

  protected Task(Project project, String title) {
    myProject = project;
    myTitle = title;
  }

  /**
   * This stub has no queue(), so nothing schedules run, onSuccess or onFinished, unlike IntelliJ,
   * where Task.queue() starts them.
   */
  public abstract void run(ProgressIndicator indicator);
  public void onSuccess() {}
  public void onFinished() {}

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title) { super(project, title); }
  }
}
