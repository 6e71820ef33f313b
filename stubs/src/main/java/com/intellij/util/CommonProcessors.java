// Stand-in for the host IDE's common processors.
package com.intellij.util;

public class CommonProcessors {
  public static class FindFirstProcessor<T> implements Processor<T> {
    private T myValue;

    @Override
    public boolean process(T t) {
      if (!accept(t)) return true;
      myValue = t;
      return false;
    }

    protected boolean accept(T t) {
      return true;
    }

    public T getFoundValue() {
      return myValue;
    }
  }
}
