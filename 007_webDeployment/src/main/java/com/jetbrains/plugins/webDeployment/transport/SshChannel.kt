package com.jetbrains.plugins.webDeployment.transport

import com.jcraft.jsch.Channel

/**
 * A channel opened through an SSH session.
 */
open class SshChannel(val channel: Channel)
