// Stand-in for the host IDE's password safe: credentials in memory by service name.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.*

class PasswordSafe {
  companion object {
    private val instance = PasswordSafe()

    @JvmStatic
    fun getInstance() = instance
  }

  // Credentials live only in this map for the session, keyed by service name, while the platform
  // persists them unless they are memory-only.
  private val stored = HashMap<String, Credentials>()
  private val memoryOnly = HashSet<String>()

  @Synchronized
  fun get(attributes: CredentialAttributes): Credentials? = stored[attributes.serviceName]

  fun set(attributes: CredentialAttributes, credentials: Credentials?) = set(attributes, credentials, attributes.isPasswordMemoryOnly)

  @Synchronized
  fun set(attributes: CredentialAttributes, credentials: Credentials?, isMemoryOnly: Boolean) {
    val name = attributes.serviceName
    if (credentials == null) stored.remove(name) else stored[name] = credentials
    if (credentials != null && isMemoryOnly) memoryOnly.add(name) else memoryOnly.remove(name)
  }

  @Synchronized
  fun isPasswordStoredOnlyInMemory(attributes: CredentialAttributes, credentials: Credentials): Boolean =
    attributes.serviceName in memoryOnly
}
