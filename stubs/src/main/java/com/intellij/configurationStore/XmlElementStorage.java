// Stand-in for the host IDE's option file storage: reads and writes one option file, through the stream provider when it takes the file.
package com.intellij.configurationStore;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.components.*;
import com.intellij.openapi.util.io.FileUtil;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import kotlin.Unit;

/**
 * Keeps the whole option file as one string, whereas the IDE's XmlElementStorage is abstract and
 * holds its data as XML states per component.
 */
public class XmlElementStorage implements StateStorage {
  private final String myFileSpec;
  private final StateStorageManagerImpl myManager;
  private boolean myLoaded;
  private String myData;

  XmlElementStorage(String fileSpec, StateStorageManagerImpl manager) {
    myFileSpec = fileSpec;
    myManager = manager;
  }

  private StreamProvider provider() {
    StreamProvider provider = myManager.getStreamProvider();
    // Always asks with RoamingType.DEFAULT, whereas the IDE's storage uses the roaming type it was
    // created with.
    return provider != null && provider.getEnabled() && provider.isApplicable(myFileSpec, RoamingType.DEFAULT) ? provider : null;
  }

  public synchronized String load() {
    if (myLoaded) return myData;
    String[] data = {null};
    StreamProvider provider = provider();
    try {
      if (provider != null) {
        provider.read(myFileSpec, RoamingType.DEFAULT, in -> {
          try { if (in != null) data[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
          catch (IOException e) { throw new UncheckedIOException(e); }
          return Unit.INSTANCE;
        });
      }
      else {
        File file = new File(PathManager.getOptionsPath(), myFileSpec);
        if (file.isFile()) data[0] = FileUtil.loadFile(file);
      }
    }
    catch (IOException e) { throw new UncheckedIOException(e); }
    myData = data[0];
    myLoaded = true;
    return myData;
  }

  public synchronized void save(String data) throws IOException {
    if (data == null || Objects.equals(data, load())) return;
    myData = data;
    StreamProvider provider = provider();
    byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
    if (provider != null) provider.write(myFileSpec, bytes, bytes.length, RoamingType.DEFAULT);
    else FileUtil.writeToFile(new File(PathManager.getOptionsPath(), myFileSpec), bytes);
  }

  public synchronized void updatedFrom(Set<String> componentNames, boolean deleted, boolean useStreamProvider) {
    myLoaded = false;
    myData = null;
  }
}
