/*
 * Builds and connects JSch sessions from a SessionConfig and holds small SSH helpers: channel type
 * names, a compression config, timeout conversion and a hash over key identities. createSession
 * uses a fresh JSch instance per session. It loads known hosts and identities, applies only the
 * options that are set, and connects before returning.
 */
package com.jetbrains.plugins.webDeployment.transport

import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import com.jetbrains.plugins.webDeployment.connections.SftpClientFactoryCopy

import java.util.Properties
import java.util.concurrent.TimeUnit

import org.apache.commons.lang.builder.HashCodeBuilder
import org.apache.commons.vfs2.provider.sftp.IdentityInfo

object SshConnectionUtil {

  val SHELL_CHANNEL_TYPE = "shell"
  val EXEC_CHANNEL_TYPE = "exec"
  val SFTP_CHANNEL_TYPE = "sftp"

  /**
   * Hashes the public key, private key and passphrase of each identity in order. An empty
   * passphrase hashes the same as a missing one, and null or empty identities give the hash of an
   * empty builder.
   */
  fun calcIdentitiesHashCode(identities: Array<IdentityInfo>?): Int {
    return HashCodeBuilder().apply {
      identities?.forEach {
        val passphrase = it.passPhrase
        append(it.publicKey).append(it.privateKey).append(if (passphrase.isNullOrEmpty()) null else passphrase)
      }
    }.toHashCode()
  }

  private fun ByteArray?.isNullOrEmpty() = this == null || isEmpty()

  internal fun createSession(sessionConfig: SessionConfig): Session {
    val jsch = JSch()

    SftpClientFactoryCopy.setKnownHosts(jsch, sessionConfig.sshDir, sessionConfig.knownHostsFile)

    if (sessionConfig.identityRepositoryFactory != null) {
      jsch.identityRepository = sessionConfig.identityRepositoryFactory.create(jsch)
    }

    SftpClientFactoryCopy.addIdentities(jsch, sessionConfig.sshDir, sessionConfig.identities)

    val session = jsch.getSession(sessionConfig.username, sessionConfig.host, sessionConfig.port)

    if (sessionConfig.password != null) {
      session.setPassword(sessionConfig.password)
    }

    if (sessionConfig.timeout != null) {
      session.timeout = sessionConfig.timeout
    }

    if (sessionConfig.userInfo != null) {
      session.setUserInfo(sessionConfig.userInfo)
    }

    if (sessionConfig.proxy != null) {
      session.setProxy(sessionConfig.proxy)
    }

    // An empty Properties object is skipped, leaving the JSch defaults in place.
    val config = sessionConfig.config
    if (config != null && config.size > 0) {
      session.setConfig(config)
    }

    if (sessionConfig.socketFactory != null) {
      session.setSocketFactory(sessionConfig.socketFactory)
    }

    if (sessionConfig.serverAliveInterval != null) {
      session.setServerAliveInterval(sessionConfig.serverAliveInterval)
    }
    if (sessionConfig.serverAliveCountMax != null) {
      session.setServerAliveCountMax(sessionConfig.serverAliveCountMax)
    }

    session.setDaemonThread(sessionConfig.daemonThread)

    // Runs last, after every option above is applied; it blocks until handshake and authentication
    // finish or throws JSchException.
    session.connect()

    return session
  }

  /**
   * Offers zlib compression first in both directions, with no compression as the fallback.
   */
  fun createConfig() = Properties().apply {
    setProperty("compression.s2c", "zlib,none")
    setProperty("compression.c2s", "zlib,none")
  }

  /**
   * Converts to milliseconds, clamps to Int.MAX_VALUE and rejects negatives. Example: 5 seconds
   * gives 5000, while 30 days (2,592,000,000 ms) gives 2,147,483,647.
   */
  fun toTimeoutInMillis(timeout: Long, timeUnit: TimeUnit): Int {
    val timeoutInMillis = TimeUnit.MILLISECONDS.convert(timeout, timeUnit)
    if (timeoutInMillis < 0) {
      throw IllegalArgumentException("Invalid timeout value: $timeoutInMillis")
    }
    return if (timeoutInMillis > Int.MAX_VALUE) Int.MAX_VALUE else timeoutInMillis.toInt()
  }
}
