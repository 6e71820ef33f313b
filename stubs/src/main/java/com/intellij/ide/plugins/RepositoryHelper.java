// Stand-in for the host IDE's plugin repository access: the repository is a folder named by the setting host.plugins.repository, one folder per plugin.
package com.intellij.ide.plugins;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.*;
import java.util.*;

public class RepositoryHelper {
  public static File getRepository() {
    String path = System.getProperty("host.plugins.repository");
    return path == null ? null : new File(path);
  }

  public static List<IdeaPluginDescriptor> loadPlugins(ProgressIndicator indicator) throws IOException {
    List<IdeaPluginDescriptor> result = new ArrayList<>();
    File repository = getRepository();
    if (repository == null) return result;
    File[] dirs = repository.listFiles(File::isDirectory);
    if (dirs == null) throw new IOException("No plugin repository at " + repository);
    for (File dir : dirs) result.add(new IdeaPluginDescriptorImpl(dir, false));
    return result;
  }
}
