/*
 * Routes IDE settings storage requests for the look-and-feel, keymap and editor color states onto
 * files under a local config directory, and reports file changes to the CloudConfigManager. The
 * init block reads each state's storage annotation to register the names it accepts, and gives
 * keymap names an OS prefix. Requests are matched by their first path segment, then renamed
 * through convertName and resolved against myConfigDir. Reads and child listings go straight to
 * disk. Writes and deletes also call editConfigFiles with the converted name.
 */
package com.intellij.cloudConfig

import com.intellij.configurationStore.StreamProvider
import com.intellij.ide.ui.laf.LafManagerImpl
import com.intellij.idea.cloudConfig.CloudConfigClientUtil
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.State
import com.intellij.openapi.components.impl.stores.StoreUtil
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl
import com.intellij.openapi.keymap.impl.KeymapManagerImpl
import com.intellij.util.io.basicAttributesIfExists
import com.intellij.util.io.delete
import com.intellij.util.io.inputStream
import com.intellij.util.io.isHidden
import com.intellij.util.io.readText
import com.intellij.util.io.write
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path

/**
 * Intercepts config file saving and loading.
 * Converts file names, if necessary, and correctly reacts to requests to get file content, create, change, delete.
 */
class CloudConfigStreamProvider(configDir: File, val myManager: CloudConfigManager) : StreamProvider {

  val myConfigDir: Path = configDir.toPath()

  val myFileStorages = HashSet<String>()
  val mySchemeStorages = HashSet<String>()

  /**
   * Maps a registered storage name to its on-disk name. Only keymap names get an entry, holding
   * getOS() + "." + name.
   */
  val myOSNames = HashMap<String, String>()

  init {
    addConfigs({ clazz, name ->
                 // Keymap files are stored under an OS-specific name.
                 if (clazz == KeymapManagerImpl::class.java) myOSNames[name] = CloudConfigClientUtil.getOS() + "." + name
               }, LafManagerImpl::class.java, KeymapManagerImpl::class.java, EditorColorsManagerImpl::class.java)
  }

  /**
   * The !! throws if a class has no State annotation. The first storage's file name goes into
   * myFileStorages, and a non-empty additionalExportFile goes into mySchemeStorages. Both names
   * are also passed to f.
   */
  fun addConfigs(f: (Class<*>, String) -> Unit, vararg storageClasses: Class<*>) {
    for (storageClass in storageClasses) {
      val spec = StoreUtil.getStateSpec(storageClass)!!
      val name = spec.getFileConfig()
      myFileStorages.add(name)
      f(storageClass, name)

      if (spec.additionalExportFile.isNotEmpty()) {
        mySchemeStorages.add(spec.additionalExportFile)
        f(storageClass, spec.additionalExportFile)
      }
    }
  }

  /**
   * Only the part before the first '/' is checked. For example, "keymaps/my.xml" is matched as
   * "keymaps", while "a.xml" is matched whole.
   */
  override fun isApplicable(fileSpec: String, roamingType: RoamingType): Boolean {
    val index = fileSpec.indexOf('/')
    if (index == -1) {
      return findStorage(fileSpec)
    }

    return findStorage(fileSpec.substring(0, index))
  }

  fun findStorage(fileSpec: String): Boolean = fileSpec in myFileStorages || fileSpec in mySchemeStorages

  /**
   * Only the first segment is renamed. For example, if myOSNames["keymaps"] is "X.keymaps", then
   * "keymaps/my.xml" becomes "X.keymaps/my.xml". Unmapped names come back unchanged.
   */
  fun convertName(fileSpec: String): String {
    val index = fileSpec.indexOf('/')
    if (index == -1) return myOSNames[fileSpec] ?: fileSpec

    val firstName = myOSNames[fileSpec.substring(0, index)]
    if (firstName != null) {
      return firstName + "/" + fileSpec.substring(index + 1)
    }
    return fileSpec
  }

  // fileSpec is name of file - all requests about files in EditorColors should start with fileSpec name.
  override fun read(fileSpec: String, roamingType: RoamingType, consumer: (InputStream?) -> Unit): Boolean {
    if (!isApplicable(fileSpec, roamingType)) {
      return false
    }

    val path = myConfigDir.resolve(convertName(fileSpec))
    // A missing, empty, hidden or directory path is reported as null content. The method still
    // returns true because the spec belongs to this provider.
    if (path.checkFile()) {
      path.inputStream().use(consumer)
    }
    else {
      consumer(null)
    }
    return true
  }

  override fun processChildren(path: String, roamingType: RoamingType, filter: (name: String) -> Boolean,
                               processor: (name: String, input: InputStream?, readOnly: Boolean) -> Boolean): Boolean {
    if (!isApplicable(path, roamingType)) {
      return false
    }

    val dir = myConfigDir.resolve(convertName(path))
    try {
      // The filter sees bare file names. Iteration stops as soon as processor returns false.
      Files.newDirectoryStream(dir, { filter(it.fileName.toString()) }).use { directoryStream ->
        for (file in directoryStream) {
          if (file.checkFile()) {
            if (!file.inputStream().use { processor(file.fileName.toString(), it, false) }) {
              break
            }
          }
        }
      }
    }
    catch (ignored: NoSuchFileException) {
    }
    return true
  }

  override fun write(fileSpec: String, content: ByteArray, size: Int, roamingType: RoamingType) {
    val fileName = convertName(fileSpec)
    val file = myConfigDir.resolve(fileName)
    // When an existing non-empty file already holds the same text, nothing is written and the
    // manager is not told. Repeated saves of unchanged settings therefore do not report edits.
    if (!(file.checkFile() && file.readText() == String(content, 0, size))) {
      file.write(content, 0, size)
      myManager.editConfigFiles(fileName)
    }
  }

  override fun delete(fileSpec: String, roamingType: RoamingType): Boolean {
    if (!isApplicable(fileSpec, roamingType)) {
      return false
    }

    val fileName = convertName(fileSpec)
    myConfigDir.resolve(fileName).delete()
    // The manager is notified even if there was no file to delete.
    myManager.editConfigFiles(fileName)
    return true
  }

  /**
   * Missing, directory, zero-length and hidden paths all count as not being a readable file.
   */
  private fun Path.checkFile(): Boolean {
    val attributes = basicAttributesIfExists()
    return attributes != null && !attributes.isDirectory && attributes.size() > 0 && !isHidden()
  }
}

/**
 * The option file name of the state's storage.
 */
fun State.getFileConfig(): String = storages[0].value
