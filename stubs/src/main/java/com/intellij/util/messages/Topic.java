// Stand-in for the host IDE's message bus topic: a name and a listener interface.
package com.intellij.util.messages;

public class Topic<L> {
  private final Class<L> myListenerClass;

  public Topic(String displayName, Class<L> listenerClass) {
    myListenerClass = listenerClass;
  }

  public Class<L> getListenerClass() {
    return myListenerClass;
  }
}
