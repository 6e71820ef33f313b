// Stand-in for the host IDE's indexing state of a project ("dumb" while indexing).
package com.intellij.openapi.project;

public class DumbService {
  private volatile boolean myDumb;

  public static DumbService getInstance(Project project) {
    return project.getService(DumbService.class);
  }

  public boolean isDumb() {
    return myDumb;
  }

  public void setDumb(boolean dumb) {
    myDumb = dumb;
  }
}
