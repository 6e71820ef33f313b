// Stand-in for the host IDE's run configuration bound to a module.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import org.jdom.Element;

import java.util.Collection;

public abstract class ModuleBasedConfiguration<T extends JavaRunConfigurationModule> extends RunConfigurationBase {
  private final T myModule;

  protected ModuleBasedConfiguration(String name, T configurationModule, ConfigurationFactory factory) {
    super(configurationModule.getProject(), factory, name);
    myModule = configurationModule;
  }

  public T getConfigurationModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule.setModule(module);
  }

  public abstract Collection<Module> getValidModules();

  public void restoreOriginalModule(Module originalModule) {
    if (originalModule != null && getValidModules().contains(originalModule)) setModule(originalModule);
  }

  public void readModule(Element element) {
    myModule.readExternal(element);
  }

  public void writeModule(Element element) {
    myModule.writeExternal(element);
  }
}
