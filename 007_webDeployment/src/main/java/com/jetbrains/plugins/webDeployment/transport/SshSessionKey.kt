package com.jetbrains.plugins.webDeployment.transport

import org.apache.commons.vfs2.provider.sftp.IdentityInfo
import java.util.Objects

/**
 * Names one pool of SSH sessions: user@host:port with the identities it logs in with.
 */
class SshSessionKey(val userName: String?, val host: String?, val port: Int, val identities: Array<IdentityInfo>?) {
  override fun equals(other: Any?): Boolean =
    other is SshSessionKey && userName == other.userName && host == other.host && port == other.port &&
    SshConnectionUtil.calcIdentitiesHashCode(identities) == SshConnectionUtil.calcIdentitiesHashCode(other.identities)

  override fun hashCode(): Int = Objects.hash(userName, host, port, SshConnectionUtil.calcIdentitiesHashCode(identities))
}
