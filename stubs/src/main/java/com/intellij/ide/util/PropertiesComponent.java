// Stand-in for the host IDE's application properties: values kept for the session.
package com.intellij.ide.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PropertiesComponent {
  private static final PropertiesComponent INSTANCE = new PropertiesComponent();
  /**
   * Values are kept in memory for the session only, while the platform persists them.
   */
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() {
    return INSTANCE;
  }

  public String getValue(String key, String defaultValue) {
    return myValues.getOrDefault(key, defaultValue);
  }

  public void setValue(String key, String value) {
    if (value == null) myValues.remove(key);
    else myValues.put(key, value);
  }
}
