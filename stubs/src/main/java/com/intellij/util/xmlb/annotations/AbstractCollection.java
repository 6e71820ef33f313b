// Stand-in for the host IDE's serializer annotation: whether a list field's items are wrapped in a <list> element.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface AbstractCollection {
  boolean surroundWithTag() default true;
}
