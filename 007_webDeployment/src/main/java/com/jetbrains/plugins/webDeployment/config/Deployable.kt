package com.jetbrains.plugins.webDeployment.config

import com.intellij.remote.RemoteCredentialsHolder

/**
 * A server as a target to connect to: its address from the config, its user and secret from the password safe.
 */
class Deployable private constructor(private val server: WebServerConfig) {
  companion object {
    @JvmStatic
    fun create(server: WebServerConfig) = Deployable(server)
  }

  fun copyToCredentials(credentials: RemoteCredentialsHolder) {
    val config = server.fileTransferConfig
    val stored = WebDeploymentCredentialHelper.getCredentials(server, false)
    credentials.host = config.host
    credentials.port = config.port
    credentials.userName = stored?.userName
    credentials.isUseKeyPair = config.isUseKeyPair
    if (config.isUseKeyPair) {
      // With key-pair auth the stored password is the key's passphrase.
      credentials.privateKeyFile = config.privateKeyFile
      credentials.passphrase = stored?.passwordAsString
    }
    else {
      credentials.password = stored?.passwordAsString
    }
  }
}
