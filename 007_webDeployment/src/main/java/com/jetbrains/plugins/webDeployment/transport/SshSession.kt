/*
 * Wraps one JSch session and turns its JSchException failures into SshTransportException, logging
 * each action with the user, host and port. Channel creation is delegated to a ChannelFactory that
 * receives this wrapper and can reach the JSch session through rawSession. Port forwarding calls
 * go straight to the raw session. The identity and connection properties are read from it on each
 * access and are not cached.
 */
package com.jetbrains.plugins.webDeployment.transport

import com.intellij.openapi.diagnostic.Logger
import com.jcraft.jsch.JSchException
import com.jcraft.jsch.Session

internal class SshSession(val rawSession: Session) {

  companion object {
    private val LOG = Logger.getInstance(SshSession::class.java)
  }

  @Throws(SshTransportException::class)
  internal fun <C : SshChannel> openChannel(channelCreator: ChannelFactory<out C>): C {
    LOG.debug("Opening SSH channel for $userName@$host:$port")
    try {
      // Only JSchException is wrapped; any other exception from the factory passes through
      // unchanged.
      return channelCreator.create(this)
    } catch (e: JSchException) {
      throw SshTransportException(e.message, e)
    }
  }

  @Throws(SshTransportException::class)
  fun addRemoteTunnel(remotePort: Int, host: String, localPort: Int) {
    LOG.debug("Adding remote tunnel $host:$localPort <= $remotePort for SSH session $userName@${this.host}:$port")
    try {
      rawSession.setPortForwardingR(remotePort, host, localPort)
    } catch (e: JSchException) {
      throw SshTransportException("Failed to add remote port forwarding", e)
    }
  }

  @Throws(SshTransportException::class)
  fun addLocalTunnel(localPort: Int, host: String, remotePort: Int) {
    LOG.debug("Adding local tunnel $localPort => $host:$remotePort for SSH session $userName@${this.host}:$port")
    try {
      rawSession.setPortForwardingL(localPort, host, remotePort)
    } catch (e: JSchException) {
      throw SshTransportException("Failed to add local port forwarding", e)
    }
  }

  /**
   * Same call as removeLocalTunnel, but JSchException escapes unwrapped.
   */
  @Deprecated("Use removeLocalTunnel() instead", ReplaceWith("removeLocalTunnel()"))
  @Throws(JSchException::class)
  fun delPortForwardingL(port: Int) {
    LOG.debug("Deleting local tunnel bound to local port $port")
    rawSession.delPortForwardingL(port)
  }

  @Throws(SshTransportException::class)
  fun removeLocalTunnel(port: Int) {
    LOG.debug("Deleting local tunnel bound to local port $port")
    try {
      rawSession.delPortForwardingL(port)
    } catch (e: JSchException) {
      throw SshTransportException("Failed to delete local port forwarding", e)
    }
  }

  fun disconnect() {
    LOG.debug("Disconnecting SSH session $userName@$host:$port")
    rawSession.disconnect()
  }

  override fun toString(): String = "$userName@$host:$port"

  val userName: String
    get() = rawSession.userName

  val host: String
    get() = rawSession.host

  val port: Int
    get() = rawSession.port

  /**
   * Read live from the raw session, so it turns false once the connection drops; SshConnection
   * relies on this to evict sessions.
   */
  val isConnected: Boolean
    get() = rawSession.isConnected
}
