// Stand-in for the host IDE's plugin manager: the plugins found in the plugins folder at start, and the disabled ids in the config folder's disabled_plugins.txt.
package com.intellij.ide.plugins;

import com.intellij.openapi.application.*;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginManagerCore {
  private static final Logger LOG = Logger.getInstance(PluginManagerCore.class);
  private final List<Runnable> myDisableListeners = new CopyOnWriteArrayList<>();
  private IdeaPluginDescriptor[] myPlugins;
  private static PluginManagerCore getInstance() { return ApplicationManager.getApplication().getService(PluginManagerCore.class); }

  public static synchronized IdeaPluginDescriptor[] getPlugins() {
    PluginManagerCore core = getInstance();
    if (core.myPlugins == null) {
      // Plugins are listed once, one per subfolder of the plugins folder and none bundled, while
      // the platform reads each plugin's descriptor file.
      File[] dirs = new File(PathManager.getPluginsPath()).listFiles(File::isDirectory);
      core.myPlugins = dirs == null ? new IdeaPluginDescriptor[0]
                                    : Arrays.stream(dirs).sorted().map(dir -> new IdeaPluginDescriptorImpl(dir, false)).toArray(IdeaPluginDescriptor[]::new);
    }
    return core.myPlugins;
  }

  public static void addDisablePluginListener(Runnable listener) { getInstance().myDisableListeners.add(listener); }
  public static void removeDisablePluginListener(Runnable listener) { getInstance().myDisableListeners.remove(listener); }
  public static void disablePlugin(String id) { changeDisabled(id, true); }
  public static void enablePlugin(String id) { changeDisabled(id, false); }

  private static void changeDisabled(String id, boolean disable) {
    File file = new File(PathManager.getConfigPath(), "disabled_plugins.txt");
    try {
      List<String> ids = file.exists() ? FileUtil.loadLines(file) : new ArrayList<>();
      if (disable == ids.contains(id)) return;
      if (disable) ids.add(id);
      else ids.remove(id);
      FileUtil.writeToFile(file, StringUtil.join(ids, "\n"));
    }
    catch (IOException e) {
      LOG.error(e);
      return;
    }
    for (Runnable listener : getInstance().myDisableListeners) listener.run();
  }
}
