// Stand-in for the host IDE's serializer annotation: how a collection field is written.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AbstractCollection {
  /** Whether the items are wrapped in a <list> element. */
  boolean surroundWithTag() default true;
}
