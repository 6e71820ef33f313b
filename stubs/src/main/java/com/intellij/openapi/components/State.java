// Stand-in for the host IDE's settings component annotation: the component name, its storage file and scheme folder.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface State {
  String name();
  Storage[] storages();
  String additionalExportFile() default "";
}
