/*
 * Stores and reads deployment server logins in the IDE password safe, with one entry per server
 * id. Passwords are rewritten on the way in and out so that an empty password survives storage.
 * Every save goes through patchCredentialsBeforeSaving and every read through
 * patchCredentialsAfterReading, so the two must stay exact inverses. syncWithPasswordSafe moves
 * logins from an older provider into the safe. copyServerCredentials clones one server's entry
 * onto another server.
 */
package com.jetbrains.plugins.webDeployment.config

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.SERVICE_NAME_PREFIX
import com.intellij.credentialStore.Credentials
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.openapi.util.text.StringUtil
import com.intellij.remote.RemoteCredentials
import com.intellij.remote.RemoteCredentialsHolder
import com.intellij.util.text.nullize

object WebDeploymentCredentialHelper {
  /**
   * Marker put in front of a stored password that is empty or already begins with this text;
   * reading strips exactly one copy of it.
   */
  const val EMPTY_PASSWORD_PREFIX = "IntelliJ deployment empty password" //NON-NLS

  @JvmOverloads
  @JvmStatic
  fun saveCredentials(server: WebServerConfig, userName: String?, password: String?, isPasswordMemoryOnly: Boolean = true) {
    // Blank or whitespace-only user names become null before saving; the password is passed on
    // exactly as given.
    saveCredentials(server, isPasswordMemoryOnly, Credentials(userName.nullize(true), password))
  }

  @JvmStatic
  fun saveCredentials(server: WebServerConfig, isPasswordMemoryOnly: Boolean, credentials: Credentials?) {
    PasswordSafe.getInstance().set(createAttributes(server, isPasswordMemoryOnly), patchCredentialsBeforeSaving(credentials))
  }

  @JvmStatic
  fun getCredentials(server: WebServerConfig, isPasswordMemoryOnly: Boolean): Credentials? {
    return patchCredentialsAfterReading(PasswordSafe.getInstance().get(createAttributes(server, isPasswordMemoryOnly)))
  }

  @JvmStatic
  fun getCredentialsAndMemoryOnlyStatus(server: WebServerConfig, isPasswordMemoryOnly: Boolean): Pair<Credentials?, Boolean> {
    val attributes = createAttributes(server, isPasswordMemoryOnly)
    val credentials = PasswordSafe.getInstance().get(attributes)
    // no stored credentials are reported as memory-only
    val memoryOnly = if (credentials == null) true else PasswordSafe.getInstance().isPasswordStoredOnlyInMemory(attributes, credentials)
    return Pair(patchCredentialsAfterReading(credentials), memoryOnly)
  }

  @JvmStatic
  fun syncWithPasswordSafe(servers: List<WebServerConfig>, provider: OldStorageCredentialProvider) {
    for (server in servers) {
      // With key-pair authentication the key passphrase plays the password role; an empty value
      // from the old provider counts as absent.
      val password = (if (server.fileTransferConfig.isUseKeyPair)
        provider.getPassphrase(server)
      else
        provider.getPassword(server)).nullize()

      val userName = provider.getUser(server).nullize()
      if (userName == null && password == null) {
        continue
      }

      // Existing safe entries win. The old value is written only when the safe has no entry, or
      // has an entry without a password while the old storage has one. Example: the safe holds a
      // user with a null password and the provider has "x", so the entry is overwritten with the
      // provider's user and "x".
      val credentials = getCredentials(server, false)
      if (credentials != null && (credentials.passwordAsString != null || password == null)) {
        continue
      }
      saveCredentials(server, false, Credentials(userName, password))
    }
  }

  /**
   * The service name depends only on the server id; the memory-only flag travels separately inside
   * the attributes.
   */
  private fun createAttributes(server: WebServerConfig, isPasswordMemoryOnly: Boolean) =
    CredentialAttributes("$SERVICE_NAME_PREFIX Deployment — ${server.id}", isPasswordMemoryOnly = isPasswordMemoryOnly)

  @JvmStatic
  fun getRemoteCredentials(server: WebServerConfig): RemoteCredentials {
    val remoteCredentials = RemoteCredentialsHolder()
    val deployable = Deployable.create(server)
    deployable.copyToCredentials(remoteCredentials)
    return remoteCredentials
  }

  @JvmStatic
  fun copyServerCredentials(from: WebServerConfig, to: WebServerConfig) {
    val passwordSafe = PasswordSafe.getInstance()
    val attributes = createAttributes(from, false)
    val credentials = passwordSafe.get(attributes)
    // Nothing is copied when there is no entry or when both user name and password are blank.
    // Otherwise the target gets the raw stored value, still in patched form, with the source's
    // memory-only status.
    if (credentials == null || StringUtil.isEmptyOrSpaces(credentials.userName) && StringUtil.isEmptyOrSpaces(credentials.passwordAsString)) {
      return
    }
    val isMemoryOnly = passwordSafe.isPasswordStoredOnlyInMemory(attributes, credentials)
    passwordSafe.set(createAttributes(to, false), credentials, isMemoryOnly)
  }

  @JvmStatic
  fun patchCredentialsBeforeSaving(credentials: Credentials?): Credentials? {
    if (credentials == null) {
      return null
    }
    val password = credentials.passwordAsString
    // Example: "" is stored as the marker alone, and marker + "a" is stored as marker + marker +
    // "a", so reading can tell both apart from ordinary passwords.
    if (password != null && (password.isEmpty() || StringUtil.startsWith(password, EMPTY_PASSWORD_PREFIX))) {
      return Credentials(credentials.userName, EMPTY_PASSWORD_PREFIX + password)
    }
    return credentials
  }

  @JvmStatic
  fun patchCredentialsAfterReading(credentials: Credentials?): Credentials? {
    if (credentials == null) {
      return null
    }

    val password = credentials.passwordAsString ?: return credentials
    // An empty stored password, which this helper never writes, becomes null. A marker-only value
    // becomes "", so an empty password round-trips as empty rather than null.
    return if (password.isEmpty()) {
      Credentials(credentials.userName, null as String?)
    } else if (StringUtil.startsWith(password, EMPTY_PASSWORD_PREFIX)) {
      Credentials(credentials.userName, password.substring(EMPTY_PASSWORD_PREFIX.length))
    } else {
      credentials
    }
  }
}
