/*
 * Creates one channel of type C on a session; JSch failures propagate.
 */
package com.jetbrains.plugins.webDeployment.transport

import com.jcraft.jsch.JSchException

internal fun interface ChannelFactory<C : SshChannel> {
  @Throws(JSchException::class)
  fun create(session: SshSession): C
}
