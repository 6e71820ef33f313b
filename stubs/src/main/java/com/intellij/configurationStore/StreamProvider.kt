// Stand-in for the host IDE's stream provider: the interface a settings store reads and writes through.
package com.intellij.configurationStore

import com.intellij.openapi.components.RoamingType
import java.io.InputStream

interface StreamProvider {
  val enabled: Boolean
    get() = true

  fun isApplicable(fileSpec: String, roamingType: RoamingType): Boolean

  fun read(fileSpec: String, roamingType: RoamingType, consumer: (InputStream?) -> Unit): Boolean

  fun processChildren(path: String, roamingType: RoamingType, filter: (name: String) -> Boolean,
                      processor: (name: String, input: InputStream?, readOnly: Boolean) -> Boolean): Boolean

  fun write(fileSpec: String, content: ByteArray, size: Int, roamingType: RoamingType)

  fun delete(fileSpec: String, roamingType: RoamingType): Boolean
}
