// Stand-in for the host IDE's failure to run a configuration as set up.
package com.intellij.execution;

public class CantRunException extends ExecutionException {
  public CantRunException(String message) {
    super(message);
  }
}
