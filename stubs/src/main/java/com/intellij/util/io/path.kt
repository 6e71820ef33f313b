// Stand-in for the host IDE's Path extensions.
package com.intellij.util.io

import java.io.InputStream
import java.nio.file.*
import java.nio.file.attribute.BasicFileAttributes

fun Path.basicAttributesIfExists(): BasicFileAttributes? =
  try {
    Files.readAttributes(this, BasicFileAttributes::class.java)
  }
  catch (e: NoSuchFileException) {
    null
  }

fun Path.delete() {
  if (Files.isDirectory(this)) toFile().deleteRecursively() else Files.deleteIfExists(this)
}

fun Path.inputStream(): InputStream = Files.newInputStream(this)

fun Path.isHidden(): Boolean = Files.isHidden(this)

fun Path.readText(): String = String(Files.readAllBytes(this))

fun Path.write(data: ByteArray, offset: Int, size: Int): Path {
  Files.createDirectories(parent)
  Files.newOutputStream(this).use { it.write(data, offset, size) }
  return this
}
