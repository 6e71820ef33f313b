package com.jetbrains.plugins.webDeployment.transport

import com.jcraft.jsch.*
import org.apache.commons.vfs2.provider.sftp.IdentityInfo
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator
import org.apache.sshd.server.forward.AcceptAllForwardingFilter
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import java.io.File
import java.nio.file.Files

class TestSshServer : AutoCloseable {
  val dir: File = Files.createTempDirectory("ssh").toFile()
  val keyFile = File(dir, "client_key")
  val knownHosts = File(dir, "known_hosts")
  private val server = SshServer.setUpDefaultServer()

  init {
    // The client key is a 2048-bit RSA pair whose private half is encrypted with "phrase"; the
    // public half, written next to it, serves as the server's authorized keys file.
    KeyPair.genKeyPair(JSch(), KeyPair.RSA, 2048).apply {
      writePrivateKey(keyFile.path, "phrase".toByteArray())
      writePublicKey("$keyFile.pub", "test")
    }
    server.host = "127.0.0.1"
    server.keyPairProvider = SimpleGeneratorHostKeyProvider()
    server.setPasswordAuthenticator { _, password, _ -> password == "secret" }
    server.publickeyAuthenticator = AuthorizedKeysAuthenticator(File("$keyFile.pub").toPath())
    server.forwardingFilter = AcceptAllForwardingFilter.INSTANCE
    server.start()
    val hostKey = server.keyPairProvider.loadKeys(null).first().public
    // Known hosts entries for a non-default port use the bracketed [host]:port form.
    knownHosts.writeText("[127.0.0.1]:$port ${PublicKeyEntry.toString(hostKey)}\n")
  }

  val port: Int get() = server.port

  fun config(password: String? = "secret", identities: Array<IdentityInfo>? = null, knownHostsFile: File? = knownHosts) =
    SessionConfig("user", "127.0.0.1", port, knownHostsFile = knownHostsFile, password = password, identities = identities,
                  sshDir = dir, config = SshConnectionUtil.createConfig())

  override fun close() {
    server.stop(true)
    dir.deleteRecursively()
  }
}
