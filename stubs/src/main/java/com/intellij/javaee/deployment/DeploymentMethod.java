// Stand-in for the host IDE's way of getting a web app onto a server.
package com.intellij.javaee.deployment;

public class DeploymentMethod {
}
