// Stand-in for the host IDE's storage manager: the stream provider and the file storages over the options folder.
package com.intellij.configurationStore;

import com.intellij.openapi.components.StateStorage;

import java.util.*;

public class StateStorageManagerImpl {
  private final Map<String, XmlElementStorage> myStorages = new HashMap<>();
  private volatile StreamProvider myStreamProvider;
  public StreamProvider getStreamProvider() { return myStreamProvider; }
  public void setStreamProvider(StreamProvider provider) { myStreamProvider = provider; }
  public synchronized XmlElementStorage getStateStorage(String fileSpec) { return myStorages.computeIfAbsent(fileSpec, spec -> new XmlElementStorage(spec, this)); }
  public synchronized StateStorage findCachedFileStorage(String fileSpec) { return myStorages.get(fileSpec); }
}
