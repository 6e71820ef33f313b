// Stand-in for the host IDE's message bus: counts the batch updates running on it.
package com.intellij.util.messages;

public class MessageBus {
  public int batchDepth;
}
