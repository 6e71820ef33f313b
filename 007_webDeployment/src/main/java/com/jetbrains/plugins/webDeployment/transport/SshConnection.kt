/*
 * Keeps a pool of JSch sessions to one user, host and port and hands out sessions or channels from
 * it. A new session is opened only when no pooled one can serve the request. All access to the
 * pool and the closed flag goes through one lock, so createSession, which connects over the
 * network, runs while other callers wait. Disconnected sessions are dropped lazily as a scan meets
 * them. After disconnect the object cannot be reused, because each later request throws
 * IllegalStateException.
 */
package com.jetbrains.plugins.webDeployment.transport

import com.intellij.openapi.diagnostic.Logger
import com.jcraft.jsch.Session

import java.util.ArrayList

internal class SshConnection(val userName: String, val host: String, val port: Int) {

  companion object {
    private val LOG = Logger.getInstance(SshConnection::class.java)

    /**
     * Picks out the one failure that means a connected session refused a new channel, so the
     * caller moves on to the next session instead of failing.
     */
    private fun isChannelIsNotOpenedCause(e: SshTransportException): Boolean {
      val message = e.message
      return message != null && message.contains("channel is not opened.")
    }
  }

  private val sessions = ArrayList<SshSession>()
  private val lock = Any()

  // is updated under 'lock'
  private var closed = false

  @Throws(SshTransportException::class)
  fun <R : SshChannel> openChannel(sessionConfig: SessionConfig, channelCreator: ChannelFactory<out R>): R {
    synchronized(lock) {
      ensureConnectionIsOpen()

      // Tries pooled sessions in insertion order, and the first one that opens a channel wins.
      val iterator = sessions.iterator()
      while (iterator.hasNext()) {
        val session = iterator.next()
        if (session.isConnected) {
          try {
            return session.openChannel(channelCreator)
          } catch (e: SshTransportException) {
            // sometimes session is reported as connected but it cannot create new channels
            // we rethrow unexpected exceptions
            if (!isChannelIsNotOpenedCause(e)) {
              throw SshTransportException(e.message, e)
            }
          }

        } else {
          iterator.remove()
        }
      }

      // Reached when the pool is empty or every connected session refused. The new session joins
      // the pool, and its channel errors propagate.
      LOG.debug("Failed to create SSH channel using existing SSH sessions, creating new SSH session")
      val sshSession = createSession(sessionConfig)
      return sshSession.openChannel(channelCreator)
    }
  }

  private fun ensureConnectionIsOpen() {
    if (closed) {
      throw IllegalStateException("SSH connection is closed")
    }
  }

  @Throws(SshTransportException::class)
  fun connect(sessionConfig: SessionConfig) {
    // Only ensures that a connected session exists; the returned session is discarded.
    getSession(sessionConfig)
  }

  @Throws(SshTransportException::class)
  fun getSshSession(sessionConfig: SessionConfig): SshSession {
    synchronized(lock) {
      ensureConnectionIsOpen()
      val iterator = sessions.iterator()
      while (iterator.hasNext()) {
        val sshSession = iterator.next()
        if (sshSession.isConnected) {
          return sshSession
        } else {
          iterator.remove()
        }
      }

      LOG.debug("No opened sessions found for $userName@$host:$port")
      return createSession(sessionConfig)
    }
  }

  @Throws(SshTransportException::class)
  fun getSession(sessionConfig: SessionConfig): Session {
    return getSshSession(sessionConfig).rawSession
  }

  @Throws(SshTransportException::class)
  private fun createSession(sessionConfig: SessionConfig): SshSession {
    LOG.debug("Creating new SSH session for $userName@$host:$port")
    val session = SshConnectionUtil.createSession(sessionConfig)
    val sshSession = SshSession(session)
    sessions.add(sshSession)
    return sshSession
  }

  fun disconnect() {
    LOG.debug("Disconnecting SSH sessions for $userName@$host:$port")

    synchronized(lock) {
      // Set under the lock before sessions are torn down, so any later openChannel or
      // getSshSession call fails instead of adding to the cleared pool.
      closed = true
      for (session in sessions) {
        session.disconnect()
      }
      sessions.clear()
    }
  }
}
