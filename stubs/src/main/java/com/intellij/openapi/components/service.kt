// Stand-in for the host IDE's service access: the application's settings store.
package com.intellij.openapi.components

import com.intellij.configurationStore.ComponentStoreImpl
import com.intellij.openapi.application.Application

val Application.stateStore: ComponentStoreImpl
  get() = componentStore
