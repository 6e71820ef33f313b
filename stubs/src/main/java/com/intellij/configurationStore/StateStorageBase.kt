// Stand-in for the host IDE's settings store batch update: runs the update while the bus marks a batch.
package com.intellij.configurationStore

import com.intellij.util.messages.MessageBus

fun <T> runBatchUpdate(messageBus: MessageBus, runnable: () -> T): T {
  messageBus.batchDepth++
  try {
    return runnable()
  }
  finally {
    messageBus.batchDepth--
  }
}
