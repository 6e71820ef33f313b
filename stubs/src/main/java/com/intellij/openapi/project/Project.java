// Stand-in for the host IDE's project: the open project the files and caches belong to.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;

public interface Project {
  default String getBasePath() { return null; }
  default MessageBus getMessageBus() { return getService(MessageBus.class); }

  /** The project's one instance of a service class, made on first use through its (Project) or () constructor. */
  default <T> T getService(Class<T> serviceClass) { return ProjectServices.get(this, serviceClass); }
}
