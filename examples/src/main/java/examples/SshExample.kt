/*
 * Connects over SSH with the given credentials and runs one command on an exec channel. It then
 * reaches the remote SSH port again through a local tunnel on the same session and disconnects.
 * Finally it stores web-deployment credentials for the same server and reads them back. One
 * RemoteCredentialsHolder feeds every step, and the prompts answer from it while accepting any
 * host key.
 */
package examples

import com.intellij.remote.RemoteCredentialsHolder
import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.UserInfo
import com.jetbrains.plugins.remotesdk.transport.SshConnectionService
import com.jetbrains.plugins.webDeployment.config.WebDeploymentCredentialHelper
import com.jetbrains.plugins.webDeployment.config.WebServerConfig
import com.jetbrains.plugins.webDeployment.transport.ChannelFactory
import com.jetbrains.plugins.webDeployment.transport.SshChannel
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * Plays the host for parts 006 and 007: args are host port user (password | key=FILE[:PASSPHRASE]) [command].
 */
fun main(args: Array<String>) {
  // Destructuring needs at least four arguments; with fewer, component4 throws
  // ArrayIndexOutOfBoundsException.
  val (host, port, user, secret) = args
  // The escaped dollar keeps $(hostname) for the remote shell instead of a Kotlin template.
  val command = args.getOrElse(4) { "echo hello from \$(hostname)" }
  val credentials = RemoteCredentialsHolder().apply {
    this.host = host
    this.port = port.toInt()
    userName = user
    if (secret.startsWith("key=")) {
      isUseKeyPair = true
      // "key=/k/id:pw" gives key file /k/id and passphrase pw; without a colon the passphrase is
      // the empty string, not null.
      privateKeyFile = secret.removePrefix("key=").substringBefore(':')
      passphrase = secret.substringAfter(':', "")
    }
    else password = secret
  }
  // The host asks the user; here the password is the one given and a new host key is accepted.
  val userInfo = object : UserInfo {
    override fun getPassphrase() = credentials.passphrase
    override fun getPassword() = credentials.password
    // Each prompt reports success only when the matching value is set.
    override fun promptPassword(message: String) = credentials.password != null
    override fun promptPassphrase(message: String) = credentials.passphrase != null
    override fun promptYesNo(message: String) = true.also { println("accepting: $message") }
    override fun showMessage(message: String) = println(message)
  }

  val (connection, config) = SshConnectionService.getConnection(credentials, 10, TimeUnit.SECONDS, userInfo)
  val exec = connection.openChannel(config, ChannelFactory { session ->
    SshChannel((session.rawSession.openChannel("exec") as ChannelExec).apply { setCommand(command) })
  })
  // The stream is taken before connect so no output is missed; readText reads until the remote
  // command closes it.
  val output = exec.channel.inputStream
  exec.channel.connect()
  println("exec '$command': " + output.bufferedReader().readText().trim())
  exec.channel.disconnect()

  val session = connection.getSshSession(config)
  // The probe socket is closed at once, freeing the chosen port for the tunnel.
  val localPort = ServerSocket(0).use { it.localPort }
  session.addLocalTunnel(localPort, "127.0.0.1", port.toInt())
  val banner = Socket("127.0.0.1", localPort).use { it.getInputStream().bufferedReader().readLine() }
  println("local tunnel $localPort => 127.0.0.1:$port on $session reads: $banner")
  session.removeLocalTunnel(localPort)
  SshConnectionService.disconnect(credentials)

  val server = WebServerConfig("example", WebServerConfig.FileTransferConfig(host, port.toInt(), credentials.isUseKeyPair, credentials.privateKeyFile))
  // The secret saved is the passphrase for a key pair and the password otherwise.
  WebDeploymentCredentialHelper.saveCredentials(server, user, if (credentials.isUseKeyPair) credentials.passphrase else credentials.password, false)
  val (saved, memoryOnly) = WebDeploymentCredentialHelper.getCredentialsAndMemoryOnlyStatus(server, false)
  println("saved credentials read back: user=${saved?.userName}, password set=${saved?.passwordAsString != null}, memory only=$memoryOnly")
  val remote = WebDeploymentCredentialHelper.getRemoteCredentials(server)
  println("remote credentials: ${remote.userName}@${remote.host}:${remote.port}, key pair=${remote.isUseKeyPair}")
}
