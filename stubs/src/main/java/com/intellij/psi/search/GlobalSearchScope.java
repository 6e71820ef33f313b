// Stand-in for the host IDE's search scope: here the module whose class path is searched.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;

public class GlobalSearchScope {
  private final Module myModule;

  public GlobalSearchScope(Module module) {
    myModule = module;
  }

  public Module getModule() {
    return myModule;
  }
}
