/*
 * Collects every input needed to open one JSch session. Optional parts default to null and daemon
 * threads are on. The timeout is in milliseconds, as the tests show 2 seconds becoming 2000.
 * IdentityRepositoryFactory lets a caller supply an identity repository made for the JSch instance
 * being set up.
 */
package com.jetbrains.plugins.webDeployment.transport

import com.jcraft.jsch.IdentityRepository
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Proxy
import com.jcraft.jsch.SocketFactory
import com.jcraft.jsch.UserInfo
import org.apache.commons.vfs2.provider.sftp.IdentityInfo
import java.io.File
import java.util.Properties

/**
 * What SshConnectionUtil.createSession needs to open one JSch session; unset parts keep JSch's defaults.
 */
class SessionConfig(val username: String?,
                    val host: String?,
                    val port: Int,
                    val config: Properties? = null,
                    val knownHostsFile: File? = null,
                    val identities: Array<IdentityInfo>? = null,
                    val timeout: Int? = null,
                    val userInfo: UserInfo? = null,
                    val password: String? = null,
                    val sshDir: File? = null,
                    val identityRepositoryFactory: IdentityRepositoryFactory? = null,
                    val proxy: Proxy? = null,
                    val socketFactory: SocketFactory? = null,
                    val serverAliveInterval: Int? = null,
                    val serverAliveCountMax: Int? = null,
                    val daemonThread: Boolean = true)

/**
 * A fun interface, so a Kotlin lambda taking JSch can be passed where a factory is expected.
 */
fun interface IdentityRepositoryFactory {
  fun create(jsch: JSch): IdentityRepository
}
