// Stand-in for the host IDE's serializer accessor: a public field or a getter/setter pair of a bean.
package com.intellij.util.xmlb;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Accessor {
  String getName();

  Type getGenericType();

  Object read(Object bean);

  void set(Object bean, Object value);

  <T extends Annotation> T getAnnotation(Class<T> annotationClass);
}
