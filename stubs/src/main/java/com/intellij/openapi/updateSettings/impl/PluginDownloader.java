// Stand-in for the host IDE's plugin downloader: copies a plugin from the repository folder into the plugins folder.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.ide.plugins.*;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.util.io.FileUtil;

import java.io.*;

public class PluginDownloader {
  private final IdeaPluginDescriptor myDescriptor;
  private File mySource;
  private PluginDownloader(IdeaPluginDescriptor descriptor) { myDescriptor = descriptor; }

  public static PluginDownloader createDownloader(IdeaPluginDescriptor descriptor) throws IOException {
    if (RepositoryHelper.getRepository() == null) throw new IOException("No plugin repository");
    return new PluginDownloader(descriptor);
  }

  /**
   * Nothing is downloaded in this stub: it only checks for a folder named by the plugin id under
   * the repository folder, where the IDE fetches the plugin.
   */
  public boolean prepareToInstall(ProgressIndicator indicator) throws IOException {
    indicator.setText("Downloading " + myDescriptor.getName());
    mySource = new File(RepositoryHelper.getRepository(), myDescriptor.getPluginId().getIdString());
    return mySource.isDirectory();
  }

  public void install() throws IOException {
    File target = new File(PathManager.getPluginsPath(), mySource.getName());
    FileUtil.copyDir(mySource, target, null);
    IdeaPluginDescriptorImpl installed = new IdeaPluginDescriptorImpl(target, false);
    InstalledPluginsState.getInstance().getInstalledPlugins().add(installed);
    PluginInstaller.fireState(installed, true);
  }
}
