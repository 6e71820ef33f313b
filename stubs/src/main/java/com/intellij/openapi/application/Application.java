// Stand-in for the host IDE's application: unit-test mode, pooled threads, the Swing event thread, services and settings.
package com.intellij.openapi.application;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.util.messages.MessageBus;

import java.lang.reflect.InvocationTargetException;
import java.util.*;
import java.util.concurrent.*;
import javax.swing.SwingUtilities;

public class Application {
  private final boolean myUnitTestMode;
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "pooled");
    t.setDaemon(true);
    return t;
  });
  private final MessageBus myMessageBus = new MessageBus();
  private final ComponentStoreImpl myStore = new ComponentStoreImpl();
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  public Application() { this(false); }
  public Application(boolean unitTestMode) { myUnitTestMode = unitTestMode; }
  public boolean isUnitTestMode() { return myUnitTestMode; }
  public <T> Future<T> executeOnPooledThread(Callable<T> action) { return myPool.submit(action); }
  public Future<?> executeOnPooledThread(Runnable action) { return myPool.submit(action); }
  /**
   * This goes straight to the Swing queue, while the real Application's invokeLater also waits for
   * the default modality state.
   */
  public void invokeLater(Runnable runnable) { SwingUtilities.invokeLater(runnable); }

  public void invokeAndWait(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
      return;
    }
    try { SwingUtilities.invokeAndWait(runnable); }
    catch (InterruptedException | InvocationTargetException e) { throw new RuntimeException(e); }
  }

  public void saveSettings() { myStore.save(); }
  public MessageBus getMessageBus() { return myMessageBus; }
  public ComponentStoreImpl getComponentStore() { return myStore; }

  @SuppressWarnings("unchecked")
  public synchronized <T> T getService(Class<T> aClass) {
    Object service = myServices.get(aClass);
    if (service == null) {
      try { service = aClass.getDeclaredConstructor().newInstance(); }
      catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
      myServices.put(aClass, service);
      if (service instanceof PersistentStateComponent) myStore.initComponent((PersistentStateComponent<String>)service);
    }
    return (T)service;
  }
}
