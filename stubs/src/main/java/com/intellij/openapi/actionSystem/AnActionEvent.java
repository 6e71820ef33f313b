// Stand-in for the host IDE's action event: the data context and the presentation being updated.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;

  public AnActionEvent(DataContext dataContext, Presentation presentation) {
    myDataContext = dataContext;
    myPresentation = presentation;
  }

  public Presentation getPresentation() { return myPresentation; }
  public Project getProject() { return (Project)myDataContext.getData(DataContext.PROJECT); }
}
