// Stand-in for the host IDE's prepared run of a configuration.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;

public interface RunProfileState {
  ExecutionResult execute(Executor executor) throws ExecutionException;
}
