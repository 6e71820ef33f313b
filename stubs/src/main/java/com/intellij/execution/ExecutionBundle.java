// Stand-in for the host IDE's execution message bundle: the keys the parts use.
package com.intellij.execution;

import java.util.Map;

public final class ExecutionBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "run.configuration.configuration.tab.title", "Configuration",
    "logs.tab.title", "Logs");

  private ExecutionBundle() {
  }

  public static String message(String key) {
    return MESSAGES.getOrDefault(key, key);
  }
}
