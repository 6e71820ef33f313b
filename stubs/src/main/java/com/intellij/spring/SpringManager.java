// Stand-in for the host IDE's Spring support: the Spring model of a module.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.contexts.model.SpringModel;

public class SpringManager {
  public static SpringManager getInstance(Project project) {
    return project.getService(SpringManager.class);
  }

  public SpringModel getCombinedModel(Module module) {
    return new SpringModel(module);
  }
}
