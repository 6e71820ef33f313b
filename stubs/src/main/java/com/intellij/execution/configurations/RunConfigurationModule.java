// Stand-in for the host IDE's module chosen in a run configuration.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

public class RunConfigurationModule {
  private final Project myProject;
  private Module myModule;

  public RunConfigurationModule(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule = module;
  }

  public void readExternal(Element element) {
    Element module = element.getChild("module");
    String name = module == null ? null : module.getAttributeValue("name");
    myModule = name == null ? null : ModuleManager.getInstance(myProject).findModuleByName(name);
  }

  public void writeExternal(Element element) {
    Element module = new Element("module");
    module.setAttribute("name", myModule == null ? "" : myModule.getName());
    element.addContent(module);
  }
}
