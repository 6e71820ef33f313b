// Stand-in for the host IDE's project service container: one instance of each service class a project.
package com.intellij.openapi.project;

import java.util.*;

final class ProjectServices {
  private static final Map<Project, Map<Class<?>, Object>> SERVICES = new WeakHashMap<>();

  private ProjectServices() {
  }

  /**
   * This stub creates any requested class on first use, trying a Project constructor first and
   * then a no-argument one, where the IDE only supplies services it has registered.
   */
  static synchronized <T> T get(Project project, Class<T> serviceClass) {
    Map<Class<?>, Object> services = SERVICES.computeIfAbsent(project, p -> new HashMap<>());
    Object service = services.get(serviceClass);
    if (service == null) {
      try {
        try {
          service = serviceClass.getConstructor(Project.class).newInstance(project);
        }
        catch (NoSuchMethodException e) {
          service = serviceClass.getConstructor().newInstance();
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create service " + serviceClass.getName(), e);
      }
      services.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}
