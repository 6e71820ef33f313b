/*
 * Runs SSH transport code against an in-process test server on the loopback address. It covers
 * opening sessions by password or key, the timeout and identity-hash helpers, and the
 * SshConnection session pool with its reuse and closing rules. It also covers retrying a channel
 * on a new session, and local and remote port forwarding through the SshSession wrapper. One
 * server is shared by all tests and stopped after the last one.
 */
package com.jetbrains.plugins.webDeployment.transport

import com.jcraft.jsch.JSchException
import org.apache.commons.vfs2.provider.sftp.IdentityInfo
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.Assertions.*
import java.io.File
import java.net.*
import java.util.concurrent.TimeUnit

class SshTransportTest {
  companion object {
    private val server = TestSshServer()

    @JvmStatic
    @AfterAll
    fun stop() = server.close()
  }

  /**
   * Opens an exec channel on the session it is given; used where any working channel will do.
   */
  private val execFactory = ChannelFactory { SshChannel(it.rawSession.openChannel("exec")) }

  @Test
  fun `createSession logs in by password or key file against the known hosts file`() {
    val byPassword = SshConnectionUtil.createSession(server.config())
    assertTrue(byPassword.isConnected)
    // The compression setting from SshConnectionUtil.createConfig reaches the session: zlib first,
    // then none.
    assertEquals("zlib,none", byPassword.getConfig("compression.s2c"))
    byPassword.disconnect()

    val identity = IdentityInfo(server.keyFile, "phrase".toByteArray())
    // With no password, this login has to succeed through the key file and its passphrase.
    val byKey = SshConnectionUtil.createSession(server.config(password = null, identities = arrayOf(identity)))
    assertTrue(byKey.isConnected)
    byKey.disconnect()

    // With a known hosts file that does not exist, the connect is expected to fail with
    // JSchException.
    assertThrows<JSchException> { SshConnectionUtil.createSession(server.config(knownHostsFile = File(server.dir, "none"))) }
  }

  @Test
  fun `timeout conversion and identities hash`() {
    assertEquals(3000, SshConnectionUtil.toTimeoutInMillis(3, TimeUnit.SECONDS))
    // Thirty days in milliseconds exceeds the Int range, so the result is capped at Int.MAX_VALUE;
    // a negative amount is rejected.
    assertEquals(Int.MAX_VALUE, SshConnectionUtil.toTimeoutInMillis(30, TimeUnit.DAYS))
    assertThrows<IllegalArgumentException> { SshConnectionUtil.toTimeoutInMillis(-1, TimeUnit.SECONDS) }

    val key = File("id")
    // A null passphrase and an empty one hash alike, while a real passphrase changes the hash;
    // SshSessionKey equality is built on this hash.
    assertEquals(SshConnectionUtil.calcIdentitiesHashCode(arrayOf(IdentityInfo(key, null))),
                 SshConnectionUtil.calcIdentitiesHashCode(arrayOf(IdentityInfo(key, ByteArray(0)))))
    assertNotEquals(SshConnectionUtil.calcIdentitiesHashCode(arrayOf(IdentityInfo(key, null))),
                    SshConnectionUtil.calcIdentitiesHashCode(arrayOf(IdentityInfo(key, "x".toByteArray()))))
  }

  @Test
  fun `pool reuses a connected session, forgets a dropped one and closes for good`() {
    val connection = SshConnection("user", "127.0.0.1", server.port)
    val config = server.config()
    connection.connect(config)
    val first = connection.getSshSession(config)
    // A connected session is handed out again, and openChannel uses that same raw session.
    assertSame(first, connection.getSshSession(config))
    assertSame(first.rawSession, connection.openChannel(config, execFactory).channel.session)

    // Disconnecting the session outside the pool makes the next request create a new, connected
    // session.
    first.disconnect()
    val second = connection.getSshSession(config)
    assertNotSame(first, second)
    assertTrue(second.isConnected)

    // After the connection is disconnected, its session is closed and openChannel throws
    // IllegalStateException.
    connection.disconnect()
    assertFalse(second.isConnected)
    assertThrows<IllegalStateException> { connection.openChannel(config, execFactory) }
  }

  @Test
  fun `openChannel moves on to a new session only when the channel is not opened`() {
    val connection = SshConnection("user", "127.0.0.1", server.port)
    val config = server.config()
    val refused = connection.getSshSession(config)
    val used = ArrayList<SshSession>()
    val channel = connection.openChannel(config, ChannelFactory { session ->
      used.add(session)
      // The factory refuses the first session with the "channel is not opened." message, so
      // openChannel tries a second session and returns the channel from it.
      if (session === refused) throw JSchException("channel is not opened.")
      SshChannel(session.rawSession.openChannel("exec"))
    })
    assertEquals(2, used.size)
    assertSame(used[1].rawSession, channel.channel.session)

    // A JSchException with another message surfaces as SshTransportException carrying that
    // message.
    val e = assertThrows<SshTransportException> {
      connection.openChannel(config, ChannelFactory { throw JSchException("denied") })
    }
    assertEquals("denied", e.message)
    connection.disconnect()
  }

  @Test
  fun `session wrapper forwards a local port and names itself`() {
    val session = SshSession(SshConnectionUtil.createSession(server.config()))
    assertEquals("user@127.0.0.1:${server.port}", session.toString())
    // Finds a free port by opening and closing a server socket, then uses that port for the
    // tunnel.
    val localPort = ServerSocket(0).use { it.localPort }
    session.addLocalTunnel(localPort, "127.0.0.1", server.port)
    // Reading through the tunnel yields the SSH server's banner, which shows that the forward
    // reaches its target.
    val banner = Socket("127.0.0.1", localPort).use { it.getInputStream().bufferedReader().readLine() }
    assertTrue(banner.startsWith("SSH-2.0"), banner)
    session.removeLocalTunnel(localPort)
    // Removing the tunnel leaves the raw session with no local forwards.
    assertEquals(0, session.rawSession.portForwardingL.size)

    ServerSocket(0).use { target ->
      val remotePort = ServerSocket(0).use { it.localPort }
      session.addRemoteTunnel(remotePort, "127.0.0.1", target.localPort)
      Socket("127.0.0.1", remotePort).use { it.getOutputStream().write('x'.code) }
      // The byte written to the remote port arrives at the target socket.
      assertEquals('x'.code, target.accept().use { it.getInputStream().read() })
    }
    session.disconnect()
  }
}
