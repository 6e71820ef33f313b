/*
 * Turns RemoteCredentials into the key and the config used to open SSH sessions; both build
 * identities from the key-pair flag, private key file and passphrase, and the config also resolves
 * known_hosts and a timeout.
 */
package com.jetbrains.plugins.remotesdk.transport

import com.intellij.remote.RemoteCredentials
import com.jcraft.jsch.JSch
import com.jcraft.jsch.UserInfo
import com.jetbrains.plugins.webDeployment.connections.SftpClientFactoryCopy
import com.jetbrains.plugins.webDeployment.transport.SessionConfig
import com.jetbrains.plugins.webDeployment.transport.SshConnectionUtil
import com.jetbrains.plugins.webDeployment.transport.SshSessionKey
import org.apache.commons.vfs2.provider.sftp.IdentityInfo
import java.io.File
import java.util.concurrent.TimeUnit

object SshConnectionServiceUtil {
  fun getIdentities(data: RemoteCredentials) =
    if (data.isUseKeyPair) {
      // With key pairs enabled but no private key file, the result is still null.
      data.privateKeyFile?.let {
        val passphrase = data.passphrase
        // An empty passphrase becomes null, so the key is treated as unencrypted.
        arrayOf(IdentityInfo(File(it), if (passphrase.isNullOrEmpty()) null else passphrase.toByteArray()))
      }
    }
    else null

  fun remoteCredentialsToSessionKey(data: RemoteCredentials) =
    SshSessionKey(data.userName, data.host, data.port, getIdentities(data))


  fun remoteCredentialsToSessionConfig(data: RemoteCredentials, timeout: Long, timeUnit: TimeUnit, userInfo: UserInfo?): SessionConfig {
    val timeoutInMillis = SshConnectionUtil.toTimeoutInMillis(timeout, timeUnit)
    // The default known_hosts in the SSH directory is used only if it is a readable regular file;
    // otherwise no file is passed.
    val knownHostsFile = data.knownHostsFile?.let { File(it) }
                         ?: with(File(SftpClientFactoryCopy.findSshDir(), "known_hosts")) { if (isFile && canRead()) this else null }

    // JSch.setConfig is static, so this applies to every JSch session in the process.
    JSch.setConfig("HashKnownHosts", "no")
    val identities = if (data.isUseKeyPair) {
      val passphrase = data.passphrase?.toByteArray()
      // Needs privateKeyFile set whenever isUseKeyPair is true, or the !! throws.
      arrayOf(IdentityInfo(File(data.privateKeyFile!!), passphrase))
    }
    else {
      //no data to use identity file
      null
    }
    return SessionConfig(data.userName, data.host, data.port, config = SshConnectionUtil.createConfig(),
                         knownHostsFile = knownHostsFile, identities = identities,
                         timeout = timeoutInMillis, userInfo = userInfo)
  }
}
