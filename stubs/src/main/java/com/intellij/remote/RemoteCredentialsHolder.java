// Stand-in for the host IDE's mutable remote host credentials.
package com.intellij.remote;

public class RemoteCredentialsHolder implements RemoteCredentials {
  private String myHost;
  private int myPort;
  private String myUserName;
  private String myPassword;
  private boolean myUseKeyPair;
  private String myPrivateKeyFile;
  private String myPassphrase;
  private String myKnownHostsFile;

  @Override public String getHost() { return myHost; }
  public void setHost(String host) { myHost = host; }
  @Override public int getPort() { return myPort; }
  public void setPort(int port) { myPort = port; }
  @Override public String getUserName() { return myUserName; }
  public void setUserName(String userName) { myUserName = userName; }
  @Override public String getPassword() { return myPassword; }
  public void setPassword(String password) { myPassword = password; }
  @Override public boolean isUseKeyPair() { return myUseKeyPair; }
  public void setUseKeyPair(boolean useKeyPair) { myUseKeyPair = useKeyPair; }
  @Override public String getPrivateKeyFile() { return myPrivateKeyFile; }
  public void setPrivateKeyFile(String privateKeyFile) { myPrivateKeyFile = privateKeyFile; }
  @Override public String getPassphrase() { return myPassphrase; }
  public void setPassphrase(String passphrase) { myPassphrase = passphrase; }
  @Override public String getKnownHostsFile() { return myKnownHostsFile; }
  public void setKnownHostsFile(String knownHostsFile) { myKnownHostsFile = knownHostsFile; }
}
