/*
 * Checks how remote credentials become an SSH session key and a session config. The key carries
 * identities only for key-pair login and treats an empty passphrase like none. The config takes
 * the known hosts file, key file and timeout from the credentials, and falls back to the ssh dir's
 * known_hosts.
 */
package com.jetbrains.plugins.remotesdk.transport

import com.intellij.remote.RemoteCredentialsHolder
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

class SshConnectionServiceUtilTest {
  /**
   * Defaults to key-pair login with key file "id" and no passphrase; each test changes only what
   * it checks.
   */
  private fun credentials(passphrase: String? = null, keyFile: String? = "id") = RemoteCredentialsHolder().apply {
    host = "example"; port = 22; userName = "user"; isUseKeyPair = true; privateKeyFile = keyFile; this.passphrase = passphrase
  }

  @Test
  fun `session key has identities only with a key pair and an empty passphrase as none`() {
    val key = SshConnectionServiceUtil.remoteCredentialsToSessionKey(credentials(""))
    assertNull(key.identities!![0].passPhrase)
    // An empty passphrase and null give equal keys, while a real passphrase gives a different key.
    assertEquals(SshConnectionServiceUtil.remoteCredentialsToSessionKey(credentials(null)), key)
    assertNotEquals(SshConnectionServiceUtil.remoteCredentialsToSessionKey(credentials("p")), key)
    assertNull(SshConnectionServiceUtil.remoteCredentialsToSessionKey(credentials().apply { isUseKeyPair = false }).identities)
  }

  @Test
  fun `session config takes known hosts, key file and timeout from the credentials`() {
    val config = SshConnectionServiceUtil.remoteCredentialsToSessionConfig(credentials("p").apply { knownHostsFile = "kh" },
                                                                           2, TimeUnit.SECONDS, null)
    assertEquals(File("kh"), config.knownHostsFile)
    // Two seconds become 2000 milliseconds.
    assertEquals(2000, config.timeout)
    assertEquals(File("id"), config.identities!![0].privateKey)
    assertEquals("zlib,none", config.config!!.getProperty("compression.c2s"))
    // A key-pair login with no key file throws NullPointerException when the config is built.
    assertThrows<NullPointerException> {
      SshConnectionServiceUtil.remoteCredentialsToSessionConfig(credentials(keyFile = null), 1, TimeUnit.SECONDS, null)
    }

    val sshDir = Files.createTempDirectory("ssh").toFile()
    // Points the ssh dir at an empty temp dir, so known_hosts is found only once the test writes
    // it; the property is cleared afterwards.
    System.setProperty("vfs.sftp.sshdir", sshDir.path)
    try {
      assertNull(SshConnectionServiceUtil.remoteCredentialsToSessionConfig(credentials(), 1, TimeUnit.SECONDS, null).knownHostsFile)
      File(sshDir, "known_hosts").writeText("")
      assertEquals(File(sshDir, "known_hosts"),
                   SshConnectionServiceUtil.remoteCredentialsToSessionConfig(credentials(), 1, TimeUnit.SECONDS, null).knownHostsFile)
    }
    finally {
      System.clearProperty("vfs.sftp.sshdir")
      sshDir.deleteRecursively()
    }
  }
}
