// Stand-in for the host IDE's credential types.
package com.intellij.credentialStore

const val SERVICE_NAME_PREFIX = "Host IDE"

data class CredentialAttributes(val serviceName: String, val userName: String? = null, val isPasswordMemoryOnly: Boolean = false)

data class Credentials(val userName: String?, val passwordAsString: String?)
