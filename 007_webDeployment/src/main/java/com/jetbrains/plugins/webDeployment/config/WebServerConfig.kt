package com.jetbrains.plugins.webDeployment.config

/**
 * A deployment server: its id and how files reach it.
 */
class WebServerConfig(val id: String, val fileTransferConfig: FileTransferConfig) {
  class FileTransferConfig(var host: String, var port: Int, var isUseKeyPair: Boolean = false, var privateKeyFile: String? = null)
}
