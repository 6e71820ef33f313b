/*
 * Builds the Java command line for a Spring Boot run configuration and starts the process.
 * createJavaParameters fills in the JRE, classpath, main class and VM properties from the
 * configuration. It also picks a free local JMX port and stores it in myJmxPort. startProcess then
 * gives the started handler and that port to the project's lifecycle manager, so
 * createJavaParameters must run first or the manager gets a port the JVM was never told about.
 */
package com.intellij.spring.boot.run;

import com.intellij.execution.CantRunException;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.JavaCommandLineState;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.util.JavaParametersUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.spring.boot.run.lifecycle.SpringBootApplicationConnector;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Starts the configuration's Spring Boot application and hands its JMX port to the lifecycle manager.
 */
public class SpringBootCommandLineState extends JavaCommandLineState {
  private final SpringBootApplicationRunConfiguration myConfiguration;
  /**
   * Set by createJavaParameters and read by startProcess; it stays zero until the parameters are
   * built.
   */
  private int myJmxPort;

  public SpringBootCommandLineState(SpringBootApplicationRunConfiguration configuration, ExecutionEnvironment environment) {
    super(environment);
    myConfiguration = configuration;
  }

  @Override
  protected JavaParameters createJavaParameters() throws ExecutionException {
    final JavaParameters params = new JavaParameters();
    // The alternative path is used only when its flag is on; otherwise null leaves the JRE choice
    // to configureModule.
    final String jreHome = myConfiguration.isAlternativeJrePathEnabled() ? myConfiguration.getAlternativeJrePath() : null;
    JavaParametersUtil.configureModule(myConfiguration.getConfigurationModule(), params, JavaParameters.JDK_AND_CLASSES_AND_TESTS, jreHome);
    // The shared settings go in before the Spring Boot flags are appended, so the user's own VM
    // options come first on the command line.
    JavaParametersUtil.configureConfiguration(params, myConfiguration);
    params.setMainClass(myConfiguration.getSpringBootMainClass());

    final ParametersList vm = params.getVMParametersList();
    if (myConfiguration.isEnableLaunchOptimization()) {
      vm.add("-XX:TieredStopAtLevel=1");
      vm.add("-noverify");
    }
    if (myConfiguration.isDebugMode()) {
      vm.add("-Ddebug");
    }
    if (myConfiguration.isHideBanner()) {
      vm.defineProperty("spring.main.banner-mode", "OFF");
    }
    // Blank or whitespace-only profiles add nothing; otherwise surrounding spaces are trimmed, so
    // " dev,local " becomes -Dspring.profiles.active=dev,local.
    if (!StringUtil.isEmptyOrSpaces(myConfiguration.getActiveProfiles())) {
      vm.defineProperty("spring.profiles.active", myConfiguration.getActiveProfiles().trim());
    }
    for (SpringBootAdditionalParameter parameter : myConfiguration.getAdditionalParameters()) {
      // Disabled rows and rows with a blank name are skipped; values are passed untrimmed.
      if (parameter.isEnabled() && !StringUtil.isEmptyOrSpaces(parameter.getName())) {
        vm.defineProperty(parameter.getName(), parameter.getValue());
      }
    }

    // What the lifecycle manager needs: a JMX agent on a free local port and Spring Boot's admin MBean.
    myJmxPort = findFreePort();
    vm.defineProperty("com.sun.management.jmxremote.port", String.valueOf(myJmxPort));
    vm.defineProperty("com.sun.management.jmxremote.host", SpringBootApplicationConnector.HOST);
    // RMI stubs carry this host name, so clients such as SpringBootApplicationConnector are sent
    // back to the same host the agent listens on.
    vm.defineProperty("java.rmi.server.hostname", SpringBootApplicationConnector.HOST);
    vm.defineProperty("com.sun.management.jmxremote.authenticate", "false");
    vm.defineProperty("com.sun.management.jmxremote.ssl", "false");
    // Registers the admin MBean whose "Ready" attribute and "local.server.port" property the
    // connector reads.
    vm.defineProperty("spring.application.admin.enabled", "true");
    return params;
  }

  @Override
  protected OSProcessHandler startProcess() throws ExecutionException {
    final OSProcessHandler handler = super.startProcess();
    // The manager keys its info by this handler, so watching can begin only once
    // super.startProcess has returned it.
    SpringBootApplicationLifecycleManager.getInstance(myConfiguration.getProject()).watch(handler, myJmxPort);
    return handler;
  }

  private static int findFreePort() throws CantRunException {
    // Port 0 asks the OS for any free port on the address HOST resolves to; the socket closes when
    // the try block ends, which releases the port for the JVM to bind.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(SpringBootApplicationConnector.HOST))) {
      return socket.getLocalPort();
    }
    catch (IOException e) {
      // A resolution or bind failure refuses the run instead of starting it without a JMX port.
      throw new CantRunException("No free local port for JMX: " + e.getMessage());
    }
  }
}
