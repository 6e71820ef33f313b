// Stand-in for the host IDE's module: a name, a class path and resource folders.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

import java.io.File;
import java.net.*;
import java.util.List;

public class Module {
  private final String myName;
  private final List<File> myClassPath;
  private final List<File> myResourceFolders;
  private URLClassLoader myClassLoader;

  /**
   * The project argument is dropped in this stub and nothing returns it, unlike the IDE's Module,
   * whose getProject gives its project back.
   */
  Module(Project project, String name, List<File> classPath, List<File> resourceFolders) {
    myName = name;
    myClassPath = List.copyOf(classPath);
    myResourceFolders = List.copyOf(resourceFolders);
  }

  public String getName() {
    return myName;
  }

  public List<File> getClassPath() {
    return myClassPath;
  }

  public List<File> getResourceFolders() {
    return myResourceFolders;
  }

  public synchronized ClassLoader getClassLoader() {
    if (myClassLoader == null) {
      URL[] urls = new URL[myClassPath.size()];
      try {
        for (int i = 0; i < urls.length; i++) urls[i] = myClassPath.get(i).toURI().toURL();
      }
      catch (MalformedURLException e) {
        throw new IllegalStateException(e);
      }
      myClassLoader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
    }
    return myClassLoader;
  }

  @Override
  public String toString() {
    return myName;
  }
}
