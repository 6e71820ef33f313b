/*
 * Looks up a message by key in the Jetty resource bundle and fills its {0}-style placeholders with
 * the given parameters through MessageFormat.
 */
package com.intellij.javaee.oss.jetty;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.PropertyKey;

public class JettyBundle {
  private static final String BUNDLE = "com.intellij.javaee.oss.jetty.JettyBundle";

  public static String getText(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
    return MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), params);
  }
}
