// Stand-in for the host IDE's deployment state of a web app on a server.
package com.intellij.javaee.deployment;

public enum DeploymentStatus {
  DEPLOYED, NOT_DEPLOYED, FAILED
}
