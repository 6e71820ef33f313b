// Stand-in for the host IDE's project: name, base directory, message bus and project services.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Project {
  private final String myName;
  private final String myBasePath;
  private final MessageBus myMessageBus = new MessageBus();
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

  public Project(String name, String basePath) {
    myName = name;
    myBasePath = basePath;
  }

  public String getName() {
    return myName;
  }

  public String getBasePath() {
    return myBasePath;
  }

  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  /** The project's one instance of a service class, made on first use through its (Project) or () constructor. */
  public <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
      try {
        try {
          return c.getConstructor(Project.class).newInstance(this);
        }
        catch (NoSuchMethodException e) {
          return c.getConstructor().newInstance();
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot create service " + c.getName(), e);
      }
    }));
  }
}
