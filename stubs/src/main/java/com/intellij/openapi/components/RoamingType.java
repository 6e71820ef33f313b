// Stand-in for the host IDE's roaming types of settings files.
package com.intellij.openapi.components;

public enum RoamingType {
  DEFAULT, DISABLED
}
