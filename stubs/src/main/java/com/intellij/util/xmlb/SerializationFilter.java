// Stand-in for the host IDE's serializer filter: which fields are written.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;

public interface SerializationFilter {
  boolean accepts(Field field, Object bean);
}
