// Stand-in for the host IDE's component store: loads, saves and reinitialises the settings components.
package com.intellij.configurationStore;

import com.intellij.openapi.components.*;
import com.intellij.openapi.components.impl.stores.StoreUtil;

import java.io.*;
import java.util.*;

public class ComponentStoreImpl {
  private final StateStorageManagerImpl myStorageManager = new StateStorageManagerImpl();
  private final Map<String, PersistentStateComponent<String>> myComponents = new LinkedHashMap<>();
  public StateStorageManagerImpl getStateStorageManager() { return myStorageManager; }
  private XmlElementStorage storage(PersistentStateComponent<String> component) { return myStorageManager.getStateStorage(StoreUtil.getStateSpec(component.getClass()).storages()[0].value()); }

  public synchronized void initComponent(PersistentStateComponent<String> component) {
    State spec = StoreUtil.getStateSpec(component.getClass());
    myComponents.put(spec.name(), component);
    component.loadState(storage(component).load());
  }

  public synchronized void save() {
    try {
      for (PersistentStateComponent<String> component : myComponents.values()) { storage(component).save(component.getState()); }
    }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }

  /**
   * Returns the names this store has no component for, unlike the host IDE's store, which skips
   * unknown names and lists the known components whose State annotation marks them as not
   * reloadable.
   */
  public synchronized Collection<String> getNotReloadableComponents(Collection<String> componentNames) {
    List<String> result = new ArrayList<>(componentNames);
    result.removeAll(myComponents.keySet());
    return result;
  }

  public synchronized void reinitComponents(Set<String> componentNames, Set<StateStorage> changedStorages, Collection<String> notReloadable) {
    for (String name : componentNames) {
      PersistentStateComponent<String> component = myComponents.get(name);
      if (component != null && !notReloadable.contains(name)) component.loadState(storage(component).load());
    }
  }
}
