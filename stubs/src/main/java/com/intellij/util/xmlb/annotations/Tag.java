// Stand-in for the host IDE's serializer annotation: the element name of a field or bean.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
  String value();
}
