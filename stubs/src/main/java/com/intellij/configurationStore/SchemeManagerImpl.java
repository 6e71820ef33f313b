// Stand-in for the host IDE's scheme manager: the scheme files of one folder, read through the stream provider when it takes the folder.
package com.intellij.configurationStore;

import com.intellij.openapi.application.*;
import com.intellij.openapi.components.RoamingType;

import java.io.File;
import java.util.*;

public class SchemeManagerImpl<T, M extends T> {
  private final String myFileSpec;
  private final String myExtension;
  private volatile List<String> mySchemeFiles = new ArrayList<>();

  public SchemeManagerImpl(String fileSpec, String extension) {
    myFileSpec = fileSpec;
    myExtension = extension;
  }

  public String getFileSpec() { return myFileSpec; }
  public boolean canRead(String fileName) { return fileName.endsWith(myExtension); }
  public List<String> getSchemeFiles() { return mySchemeFiles; }

  /**
   * Collects only the names of the matching files, unlike the host IDE's scheme manager, whose
   * reload reads and parses the schemes themselves.
   */
  public void reload() {
    List<String> names = new ArrayList<>();
    StreamProvider provider = ApplicationManager.getApplication().getComponentStore().getStateStorageManager().getStreamProvider();
    if (provider == null || !provider.getEnabled() ||
        !provider.processChildren(myFileSpec, RoamingType.DEFAULT, this::canRead, (name, input, readOnly) -> names.add(name))) {
      File[] files = new File(PathManager.getConfigPath(), myFileSpec).listFiles();
      if (files != null) {
        for (File file : files) { if (file.isFile() && canRead(file.getName())) names.add(file.getName()); }
      }
    }
    mySchemeFiles = names;
  }
}
