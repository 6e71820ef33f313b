/*
 * Checks the credential helper against the password safe. It covers saving and reading back
 * passwords, including empty ones and ones that already start with the empty-password prefix. It
 * also covers whether credentials are memory-only, syncing from old storage without overwriting
 * stored passwords, copying credentials between servers, and building remote credentials for a
 * key-pair server.
 */
package com.jetbrains.plugins.webDeployment.config

import com.intellij.credentialStore.Credentials
import com.jetbrains.plugins.webDeployment.config.WebDeploymentCredentialHelper.EMPTY_PASSWORD_PREFIX
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class WebDeploymentCredentialHelperTest {
  /**
   * Every server uses host "host", port 2022 and key file "/keys/id"; only the id and the key-pair
   * flag vary, so the id alone separates stored entries.
   */
  private fun server(id: String, keyPair: Boolean = false) =
    WebServerConfig(id, WebServerConfig.FileTransferConfig("host", 2022, keyPair, "/keys/id"))

  @Test
  fun `saved credentials read back with the empty password prefix rule and memory-only status`() {
    val server = server("save")
    // A server with nothing saved reads as null credentials and counts as memory-only.
    assertEquals(Pair(null, true), WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(server, false))
    // Each password reads back unchanged, including "" and one already starting with the prefix,
    // so the prefix escape round-trips; the blank user " " reads back as null.
    for (password in listOf("", EMPTY_PASSWORD_PREFIX + "x", "plain")) {
      WebDeploymentCredentialHelper.saveCredentials(server, " ", password, false)
      assertEquals(Credentials(null, password), WebDeploymentCredentialHelper.getCredentials(server, false))
    }
    // Before saving, an empty password becomes the bare prefix; after reading, an empty password
    // becomes null.
    assertEquals(Credentials(null, EMPTY_PASSWORD_PREFIX), WebDeploymentCredentialHelper.patchCredentialsBeforeSaving(Credentials(null, "")))
    assertEquals(Credentials("u", null), WebDeploymentCredentialHelper.patchCredentialsAfterReading(Credentials("u", "")))
    // Saving with the last argument false makes a persistent entry; the default used next makes it
    // memory-only.
    assertFalse(WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(server, false).second)

    WebDeploymentCredentialHelper.saveCredentials(server, "u", "p")
    assertTrue(WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(server, false).second)
  }

  @Test
  fun `sync from old storage never overwrites a stored password`() {
    val provider = object : OldStorageCredentialProvider {
      override fun getUser(server: WebServerConfig) = "old-user"
      override fun getPassword(server: WebServerConfig) = "old-password"
      override fun getPassphrase(server: WebServerConfig) = "old-passphrase"
    }
    val stored = server("stored").also { WebDeploymentCredentialHelper.saveCredentials(it, "u", "kept", false) }
    // A server with a user but no password takes both user and password from old storage; the
    // key-pair server takes the old passphrase as its password.
    val userOnly = server("user-only").also { WebDeploymentCredentialHelper.saveCredentials(it, "u", null, false) }
    val keyPair = server("key-pair", keyPair = true)
    WebDeploymentCredentialHelper.syncWithPasswordSafe(listOf(stored, userOnly, keyPair), provider)
    // The server with a stored password keeps both its user and its password.
    assertEquals(Credentials("u", "kept"), WebDeploymentCredentialHelper.getCredentials(stored, false))
    assertEquals(Credentials("old-user", "old-password"), WebDeploymentCredentialHelper.getCredentials(userOnly, false))
    assertEquals(Credentials("old-user", "old-passphrase"), WebDeploymentCredentialHelper.getCredentials(keyPair, false))
  }

  @Test
  fun `copied credentials keep their status and give the remote credentials`() {
    val from = server("from", keyPair = true)
    val to = server("to", keyPair = true)
    WebDeploymentCredentialHelper.saveCredentials(from, "u", "phrase", true)
    // Copying carries the credentials and the memory-only flag.
    WebDeploymentCredentialHelper.copyServerCredentials(from, to)
    assertEquals(Pair(Credentials("u", "phrase"), true), WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(to, false))

    val remote = WebDeploymentCredentialHelper.getRemoteCredentials(to)
    // For a key-pair server the stored password becomes the passphrase and the plain password
    // stays null, the same split copyToCredentials makes.
    assertEquals(listOf("host", 2022, "u", "/keys/id", "phrase", null),
                 listOf(remote.host, remote.port, remote.userName, remote.privateKeyFile, remote.passphrase, remote.password))
  }
}
