// Stand-in for the host IDE's serializer filter that leaves out values equal to a new bean's.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class SkipDefaultValuesSerializationFilters implements SerializationFilter {
  private final Map<Class<?>, Object> myDefaults = new ConcurrentHashMap<>();

  @Override
  public boolean accepts(Field field, Object bean) {
    Object defaultBean = myDefaults.computeIfAbsent(bean.getClass(), XmlSerializer::newInstance);
    return !Objects.equals(XmlSerializer.read(field, bean), XmlSerializer.read(field, defaultBean));
  }
}
