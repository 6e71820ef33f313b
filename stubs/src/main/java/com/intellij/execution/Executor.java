// Stand-in for the host IDE's executor (Run, Debug, ...).
package com.intellij.execution;

public class Executor {
}
