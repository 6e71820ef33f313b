// Stand-in for the host IDE's mutable reference.
package com.intellij.openapi.util;

public class Ref<T> {
  private T myValue;
  public boolean isNull() { return myValue == null; }
  public T get() { return myValue; }
  public void set(T value) { myValue = value; }
}
