// Stand-in for the host IDE's project manager: the projects the host has open.
package com.intellij.openapi.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final List<Project> myProjects = new CopyOnWriteArrayList<>();
  public static ProjectManager getInstance() { return ourInstance; }
  public Project[] getOpenProjects() { return myProjects.toArray(new Project[0]); }
  public void openProject(Project project) { myProjects.add(project); }
}
