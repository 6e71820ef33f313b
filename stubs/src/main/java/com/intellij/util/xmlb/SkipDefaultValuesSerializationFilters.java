// Stand-in for the host IDE's serializer filter that leaves out values equal to a new bean's.
package com.intellij.util.xmlb;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SkipDefaultValuesSerializationFilters implements SerializationFilter {
  private final Map<Class<?>, Object> myDefaults = new ConcurrentHashMap<>();

  @Override
  public boolean accepts(Accessor accessor, Object bean) {
    Object defaultBean = myDefaults.computeIfAbsent(bean.getClass(), XmlSerializer::newInstance);
    return !Objects.equals(accessor.read(bean), accessor.read(defaultBean));
  }
}
