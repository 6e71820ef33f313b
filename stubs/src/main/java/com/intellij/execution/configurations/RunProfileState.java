// Stand-in for the host IDE's prepared run of a configuration.
package com.intellij.execution.configurations;

import com.intellij.execution.*;

public interface RunProfileState {
  ExecutionResult execute(Executor executor) throws ExecutionException;
}
