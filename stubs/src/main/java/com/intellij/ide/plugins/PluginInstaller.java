// Stand-in for the host IDE's plugin installer: removes a plugin's folder and tells the state listeners of installs and uninstalls.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.io.FileUtil;

import java.io.*;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginInstaller {
  private final List<PluginStateListener> myListeners = new CopyOnWriteArrayList<>();
  private static List<PluginStateListener> listeners() { return ApplicationManager.getApplication().getService(PluginInstaller.class).myListeners; }
  public static void addStateListener(PluginStateListener listener) { listeners().add(listener); }
  public static void removeStateListener(PluginStateListener listener) { listeners().remove(listener); }

  public static void fireState(IdeaPluginDescriptor descriptor, boolean install) {
    for (PluginStateListener listener : listeners()) {
      if (install) listener.install(descriptor);
      else listener.uninstall(descriptor);
    }
  }

  public static void prepareToUninstall(PluginId pluginId) throws IOException {
    for (IdeaPluginDescriptor descriptor : PluginManagerCore.getPlugins()) {
      if (descriptor.getPluginId().equals(pluginId)) {
        File path = ((IdeaPluginDescriptorImpl)descriptor).getPath();
        // The folder is deleted at once here, while the platform only schedules its removal for
        // the next restart.
        if (!FileUtil.delete(path)) throw new IOException("Cannot delete " + path);
        fireState(descriptor, false);
      }
    }
  }
}
