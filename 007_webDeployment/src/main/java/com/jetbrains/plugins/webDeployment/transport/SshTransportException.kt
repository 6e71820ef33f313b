/*
 * An Exception subclass for SSH transport failures, with an optional underlying cause.
 */
package com.jetbrains.plugins.webDeployment.transport

class SshTransportException(message: String?, cause: Throwable? = null) : Exception(message, cause)
