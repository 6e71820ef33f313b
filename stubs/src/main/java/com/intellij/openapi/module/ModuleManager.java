// Stand-in for the host IDE's list of a project's modules.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleManager {
  private final Project myProject;
  private final List<Module> myModules = new CopyOnWriteArrayList<>();

  public ModuleManager(Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(Project project) {
    return project.getService(ModuleManager.class);
  }

  /**
   * Unlike IntelliJ's newModule(filePath, moduleTypeId), this stub builds the module from a class
   * path and resource folders.
   */
  public Module newModule(String name, List<File> classPath, List<File> resourceFolders) {
    Module module = new Module(myProject, name, classPath, resourceFolders);
    myModules.add(module);
    return module;
  }

  public Module[] getModules() {
    return myModules.toArray(new Module[0]);
  }

  public Module findModuleByName(String name) {
    for (Module module : myModules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }
}
