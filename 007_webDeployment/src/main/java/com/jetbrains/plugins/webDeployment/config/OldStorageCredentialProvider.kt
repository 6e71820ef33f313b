package com.jetbrains.plugins.webDeployment.config

/**
 * Reads the credentials a server kept in the old storage, before the password safe.
 */
interface OldStorageCredentialProvider {
  fun getUser(server: WebServerConfig): String?

  fun getPassword(server: WebServerConfig): String?

  fun getPassphrase(server: WebServerConfig): String?
}
