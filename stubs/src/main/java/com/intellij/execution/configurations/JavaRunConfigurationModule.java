// Stand-in for the host IDE's module chosen in a Java run configuration: finds classes on the module's class path.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import org.jdom.Element;

import java.util.*;

public class JavaRunConfigurationModule {
  private final Project myProject;
  private Module myModule;

  /**
   * The classesInLibraries flag is ignored in this stub; IntelliJ's class uses it to widen the
   * class search scope to libraries.
   */
  public JavaRunConfigurationModule(Project project, boolean classesInLibraries) {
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

  public PsiClass findClass(String qualifiedName) {
    return myModule == null ? null : PsiClass.find(myModule, qualifiedName);
  }

  public GlobalSearchScope getSearchScope() {
    return new GlobalSearchScope(myModule);
  }

  public PsiClass checkModuleAndClassName(String className, String expectedClassMessage) throws RuntimeConfigurationException {
    if (className == null || className.isEmpty()) throw new RuntimeConfigurationError(expectedClassMessage);
    if (myModule == null) throw new RuntimeConfigurationError("Module not specified");
    PsiClass psiClass = findClass(className);
    if (psiClass == null) throw new RuntimeConfigurationWarning("Class '" + className + "' not found in module " + myModule.getName());
    return psiClass;
  }

  public static Collection<Module> getModulesForClass(Project project, String className) {
    List<Module> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (className != null && !className.isEmpty() && PsiClass.find(module, className) != null) result.add(module);
    }
    return result;
  }

  public void readExternal(Element element) {
    Element module = element.getChild("module");
    myModule = module == null ? null : ModuleManager.getInstance(myProject).findModuleByName(module.getAttributeValue("name"));
  }

  public void writeExternal(Element element) {
    element.addContent(new Element("module").setAttribute("name", myModule == null ? "" : myModule.getName()));
  }
}
