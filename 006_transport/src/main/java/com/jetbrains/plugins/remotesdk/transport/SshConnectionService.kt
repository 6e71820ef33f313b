/*
 * Caches one SshConnection per session key derived from the credentials, creating it on first
 * request and removing and disconnecting it on disconnect. A fresh session config is built on each
 * call, so the timeout and user info follow the caller. Both methods lock the object because the
 * map is a plain HashMap.
 */
package com.jetbrains.plugins.remotesdk.transport

import com.intellij.remote.RemoteCredentials
import com.jcraft.jsch.UserInfo
import com.jetbrains.plugins.webDeployment.transport.SessionConfig
import com.jetbrains.plugins.webDeployment.transport.SshConnection
import com.jetbrains.plugins.webDeployment.transport.SshSessionKey
import java.util.concurrent.TimeUnit

/**
 * Keeps one SSH connection per user, host, port and identities.
 */
internal object SshConnectionService {
  private val connections = HashMap<SshSessionKey, SshConnection>()

  @Synchronized
  fun getConnection(data: RemoteCredentials, timeout: Long, timeUnit: TimeUnit, userInfo: UserInfo?): Pair<SshConnection, SessionConfig> {
    val config = SshConnectionServiceUtil.remoteCredentialsToSessionConfig(data, timeout, timeUnit, userInfo)
    val key = SshConnectionServiceUtil.remoteCredentialsToSessionKey(data)
    // Key equality includes the identities, so the same host with a different passphrase gets its
    // own connection.
    return Pair(connections.getOrPut(key) { SshConnection(data.userName, data.host, data.port) }, config)
  }

  @Synchronized
  fun disconnect(data: RemoteCredentials) {
    connections.remove(SshConnectionServiceUtil.remoteCredentialsToSessionKey(data))?.disconnect()
  }
}
