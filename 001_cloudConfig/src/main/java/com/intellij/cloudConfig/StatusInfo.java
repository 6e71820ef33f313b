package com.intellij.cloudConfig;

/**
 * State of the cloud config connection, as the manager and the status bar widget see it.
 */
public enum StatusInfo {
  OFFLINE, DISABLED, JBA_NOT_FOUND, JBA_NOT_CONNECTED, JBA_THIS_NOT_CONNECTED, JBA_CONNECTED, JBA_IO_ERROR, JBA_IO_OPERATION;

  public boolean in(StatusInfo... statuses) {
    for (StatusInfo status : statuses) {
      if (status == this) return true;
    }
    return false;
  }

  public boolean notDisabled() {
    return this != DISABLED;
  }
}
