// Stand-in for the host IDE's listener of plugin installs and uninstalls.
package com.intellij.ide.plugins;

public interface PluginStateListener {
  void install(IdeaPluginDescriptor descriptor);
  void uninstall(IdeaPluginDescriptor descriptor);
}
