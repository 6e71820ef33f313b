// Stand-in for the host IDE's settings store batch update: runs the update.
package com.intellij.configurationStore

import com.intellij.util.messages.MessageBus

fun <T> runBatchUpdate(messageBus: MessageBus, runnable: () -> T): T = runnable()
