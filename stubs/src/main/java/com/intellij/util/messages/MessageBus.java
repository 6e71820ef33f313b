// Stand-in for the host IDE's message bus: a publisher calls every subscribed listener of its topic at once.
package com.intellij.util.messages;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;

public class MessageBus {
  private final Map<Topic<?>, List<Object>> myHandlers = new ConcurrentHashMap<>();
  public MessageBusConnection connect() { return new MessageBusConnection(this); }
  <L> void subscribe(Topic<L> topic, L handler) { myHandlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(handler); }

  public <L> L syncPublisher(Topic<L> topic) {
    Class<L> type = topic.getListenerClass();
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (Object handler : myHandlers.getOrDefault(topic, List.of())) {
        // In this stub, a throwing handler stops delivery and its exception reaches the publisher,
        // while the IDE's bus still calls the other handlers.
        try { method.invoke(handler, args); }
        catch (InvocationTargetException e) { throw e.getCause(); }
      }
      return null;
    }));
  }
}
