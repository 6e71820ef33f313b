// Stand-in for the host IDE's scheme manager factory: one scheme manager per scheme folder.
package com.intellij.configurationStore;

import com.intellij.openapi.options.*;

import java.util.*;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SchemeManagerFactoryBase extends SchemeManagerFactory {
  private final List<SchemeManagerImpl<Scheme, Scheme>> myManagers = new ArrayList<>();
  public synchronized SchemeManagerImpl<Scheme, Scheme> create(String fileSpec, String extension) {
    SchemeManagerImpl<Scheme, Scheme> manager = new SchemeManagerImpl<>(fileSpec, extension);
    myManagers.add(manager);
    return manager;
  }

  public synchronized void process(Function1<SchemeManagerImpl<Scheme, ? extends Scheme>, Unit> processor) { for (SchemeManagerImpl<Scheme, Scheme> manager : myManagers) processor.invoke(manager); }
}
