package com.jetbrains.plugins.webDeployment.connections

import com.jcraft.jsch.JSch
import com.jcraft.jsch.JSchException
import org.apache.commons.vfs2.provider.sftp.IdentityInfo
import java.io.File

/**
 * Known hosts and identities for a JSch instance, looked up as an SFTP client does.
 */
object SftpClientFactoryCopy {
  private const val SSH_DIR_PROPERTY = "vfs.sftp.sshdir"

  /** The ssh dir named by the system property vfs.sftp.sshdir, else ~/.ssh. */
  @JvmStatic
  fun findSshDir(): File = System.getProperty(SSH_DIR_PROPERTY)?.let { File(it) } ?: File(System.getProperty("user.home"), ".ssh")

  /** The given known hosts file, else known_hosts in the ssh dir, when it exists. */
  @JvmStatic
  @Throws(JSchException::class)
  fun setKnownHosts(jsch: JSch, sshDir: File?, knownHostsFile: File?) {
    val file = knownHostsFile ?: File(sshDir ?: findSshDir(), "known_hosts")
    if (file.isFile) {
      jsch.setKnownHosts(file.absolutePath)
    }
  }

  /** The given identities, else the ssh dir's id_rsa when it exists. */
  @JvmStatic
  @Throws(JSchException::class)
  fun addIdentities(jsch: JSch, sshDir: File?, identities: Array<IdentityInfo>?) {
    if (identities != null) {
      identities.forEach { it.addIdentity(jsch) }
    }
    else {
      val privateKey = File(sshDir ?: findSshDir(), "id_rsa")
      if (privateKey.isFile && privateKey.canRead()) {
        jsch.addIdentity(privateKey.absolutePath)
      }
    }
  }
}
