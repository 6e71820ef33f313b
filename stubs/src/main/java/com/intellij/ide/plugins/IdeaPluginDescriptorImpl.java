// Stand-in for the host IDE's plugin descriptor: a plugin is a folder named by its id.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.io.File;

public class IdeaPluginDescriptorImpl implements IdeaPluginDescriptor {
  private final File myPath;
  private final boolean myBundled;
  private boolean myDeleted;

  public IdeaPluginDescriptorImpl(File path, boolean bundled) {
    myPath = path;
    myBundled = bundled;
  }

  public File getPath() { return myPath; }
  public PluginId getPluginId() { return PluginId.getId(myPath.getName()); }
  public String getName() { return myPath.getName(); }
  public boolean isBundled() { return myBundled; }
  public boolean isDeleted() { return myDeleted; }
  public void setDeleted(boolean deleted) { myDeleted = deleted; }
  public String toString() { return getName(); }
}
