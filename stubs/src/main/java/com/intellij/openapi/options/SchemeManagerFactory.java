// Stand-in for the host IDE's scheme manager factory access.
package com.intellij.openapi.options;

import com.intellij.configurationStore.*;
import com.intellij.openapi.application.ApplicationManager;

public abstract class SchemeManagerFactory {
  public static SchemeManagerFactory getInstance() { return ApplicationManager.getApplication().getService(SchemeManagerFactoryBase.class); }
  public abstract SchemeManagerImpl<Scheme, Scheme> create(String fileSpec, String extension);
}
