// Stand-in for the host IDE's remote host credentials.
package com.intellij.remote;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getUserName();

  String getPassword();

  boolean isUseKeyPair();

  String getPrivateKeyFile();

  String getPassphrase();

  String getKnownHostsFile();
}
