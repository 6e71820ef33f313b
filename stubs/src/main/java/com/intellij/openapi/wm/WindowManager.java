// Stand-in for the host IDE's window manager: one status bar per project.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WindowManager {
  private static final WindowManager ourInstance = new WindowManager();
  private final Map<Project, IdeStatusBarImpl> myStatusBars = new ConcurrentHashMap<>();
  public static WindowManager getInstance() { return ourInstance; }
  /**
   * This stub always makes a bar, where the IDE gives null for a project without a frame.
   */
  public StatusBar getStatusBar(Project project) { return myStatusBars.computeIfAbsent(project, IdeStatusBarImpl::new); }
}
