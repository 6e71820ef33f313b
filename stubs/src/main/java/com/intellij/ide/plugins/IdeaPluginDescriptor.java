// Stand-in for the host IDE's plugin descriptor.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();
  String getName();
  boolean isBundled();
}
