// Stand-in for the host IDE's element pattern: a condition on an element.
package com.intellij.patterns;

public interface ElementPattern<T> {
  boolean accepts(Object o);
}
