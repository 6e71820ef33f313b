/*
 * Keeps a running per-day byte count in a properties file under the IDE system path, keyed by a
 * dd.MM.yyyy date. Each addBytes lazily loads the stored count, starts again from zero when the
 * day changes, and updates the in-memory property. Nothing reaches disk until save is called.
 */
package com.intellij.cloudConfig

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.util.text.StringUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties

/**
 * Class is used to measure traffic with cloud config.
 */
class NetworkStatistics {

  private val FORMAT = SimpleDateFormat("dd.MM.yyyy")
  val myProperties: Properties
  val myFile: File
  var myBytes: Long = 0
  var myDate: String = ""

  init {
    myProperties = Properties()
    myFile = File(PathManager.getSystemPath(), "jba_config_traffic.txt")
  }

  /**
   * The file is reloaded only while the count is zero. Today's value is parsed from the text
   * before its first space.
   */
  internal fun load() {
    if (myBytes > 0) return

    if (myFile.exists()) {
      myFile.inputStream().use { inStream -> myProperties.load(inStream) }
      myDate = getDate()
      val property: String? = myProperties.getProperty(myDate)
      if (property != null) {
        myBytes = property.substringBefore(" ").toLong()
      }
    }
  }

  internal fun getDate(): String {
    return FORMAT.format(Date())
  }

  fun addBytes(file: File) {
    addBytes(file.length())
  }

  /**
   * This counts characters, not encoded bytes. For example, ["ab", "cde"] adds 5.
   */
  fun addBytes(words: List<String>) {
    var bytes: Long = 0
    for (word in words) {
      bytes += word.length.toLong()
    }
    addBytes(bytes)
  }

  fun addBytes(bytes: Long) {
    try {
      load()

      val date = getDate()
      // On a new day the count restarts at zero, and earlier dates stay in the properties
      // unchanged.
      if (date != myDate) {
        myBytes = 0
        myDate = date
      }
      myBytes += bytes
      // The value is stored as the count, then " // ", then a readable size. Load strips the
      // readable part again by cutting at the first space.
      myProperties.setProperty(myDate, "$myBytes // ${StringUtil.formatFileSize(myBytes)}")
    }
    catch (ex: Exception) {
      ex.printStackTrace()
    }
  }

  fun save() {
    try {
      myFile.outputStream().use { outStream -> myProperties.store(outStream, null) }
    }
    catch (ex: Throwable) {
      ex.printStackTrace()
    }
  }
}
