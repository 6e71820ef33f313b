// Stand-in for the host IDE's store helpers: reads a component's settings annotation.
package com.intellij.openapi.components.impl.stores;

import com.intellij.openapi.components.State;

public class StoreUtil {
  public static State getStateSpec(Class<?> aClass) { return aClass.getAnnotation(State.class); }
}
