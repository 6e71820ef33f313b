package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.deployment.DeploymentMethod;

/**
 * Deployment through a context the server's deployer picks up, under an explicit or default context root.
 */
public class JettyContextDeploymentMethod extends DeploymentMethod {
}
