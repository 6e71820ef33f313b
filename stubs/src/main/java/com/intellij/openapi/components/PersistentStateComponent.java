// Stand-in for the host IDE's settings component: its state is the text of its option file.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();
  void loadState(T state);
}
