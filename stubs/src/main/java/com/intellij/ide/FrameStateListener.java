// Stand-in for the host IDE's listener of the IDE frame's activation.
package com.intellij.ide;

public interface FrameStateListener {
  default void onFrameDeactivated() {}
  default void onFrameActivated() {}
}
