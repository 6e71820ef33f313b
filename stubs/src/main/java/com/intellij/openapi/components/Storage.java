// Stand-in for the host IDE's storage annotation: the option file of a settings component.
package com.intellij.openapi.components;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
public @interface Storage { String value(); }
