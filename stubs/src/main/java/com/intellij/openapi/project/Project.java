// Stand-in for the host IDE's project: the open project the files and caches belong to.
package com.intellij.openapi.project;

import com.intellij.util.messages.MessageBus;

public interface Project {
  default String getBasePath() { return null; }
  default MessageBus getMessageBus() { return getService(MessageBus.class); }

  default <T> T getService(Class<T> serviceClass) { return ProjectServices.get(this, serviceClass); }
}
