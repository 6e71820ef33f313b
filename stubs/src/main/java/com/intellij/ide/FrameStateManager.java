// Stand-in for the host IDE's frame state manager: the host reports frame activation here and listeners hear it.
package com.intellij.ide;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameStateManager {
  private static final FrameStateManager ourInstance = new FrameStateManager();
  private final List<FrameStateListener> myListeners = new CopyOnWriteArrayList<>();
  public static FrameStateManager getInstance() { return ourInstance; }
  public void addListener(FrameStateListener listener) { myListeners.add(listener); }
  public void removeListener(FrameStateListener listener) { myListeners.remove(listener); }

  public void fireFrameActivated(boolean active) {
    for (FrameStateListener listener : myListeners) {
      if (active) listener.onFrameActivated();
      else listener.onFrameDeactivated();
    }
  }
}
