// Stand-in for the host IDE's serializer filter: which values are written.
package com.intellij.util.xmlb;

public interface SerializationFilter {
  boolean accepts(Accessor accessor, Object bean);
}
