// Stand-in for the host IDE's record of the plugins installed in this session.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstalledPluginsState {
  private final Collection<IdeaPluginDescriptor> myInstalled = new CopyOnWriteArrayList<>();
  public static InstalledPluginsState getInstance() { return ApplicationManager.getApplication().getService(InstalledPluginsState.class); }
  public Collection<IdeaPluginDescriptor> getInstalledPlugins() { return myInstalled; }
}
