/*
 * Fixed set of pending plugin actions: install, uninstall, disable, enable.
 */
package com.intellij.cloudConfig;

public enum PluginState {
  Install, Uninstall, Disable, Enable
}
