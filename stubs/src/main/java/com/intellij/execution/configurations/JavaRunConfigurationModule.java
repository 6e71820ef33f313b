// Stand-in for the host IDE's module of a Java run configuration: finds classes on the module's class path.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JavaRunConfigurationModule extends RunConfigurationModule {
  public JavaRunConfigurationModule(Project project, boolean classesInLibraries) {
    super(project);
  }

  public PsiClass findClass(String qualifiedName) {
    return getModule() == null ? null : PsiClass.find(getModule(), qualifiedName);
  }

  public GlobalSearchScope getSearchScope() {
    return new GlobalSearchScope(getModule());
  }

  public PsiClass checkModuleAndClassName(String className, String expectedClassMessage) throws RuntimeConfigurationException {
    if (className == null || className.isEmpty()) throw new RuntimeConfigurationError(expectedClassMessage);
    if (getModule() == null) throw new RuntimeConfigurationError("Module not specified");
    PsiClass psiClass = findClass(className);
    if (psiClass == null) {
      throw new RuntimeConfigurationWarning("Class '" + className + "' not found in module " + getModule().getName());
    }
    return psiClass;
  }

  public static Collection<Module> getModulesForClass(Project project, String className) {
    List<Module> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (className != null && !className.isEmpty() && PsiClass.find(module, className) != null) result.add(module);
    }
    return result;
  }
}
