/*
 * Starts the sample application through the run configuration and checks the live lifecycle info,
 * the built command line and the run dashboard presentation. setUp points a template configuration
 * at the demo module and its main class and wraps it in a dashboard node. present() asks the
 * dashboard contributor to render that node, so assertions see the icon and text the dashboard
 * would show.
 */
package com.intellij.spring.boot.run;

import com.intellij.execution.*;
import com.intellij.execution.configurations.JavaCommandLineState;
import com.intellij.execution.dashboard.*;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.*;

class SpringBootLaunchTest {
  private static final Executor RUN = new Executor();
  @TempDir Path dir;
  private Project project;
  private Module module;
  private SpringBootApplicationRunConfiguration conf;
  private DashboardRunConfigurationNode node;

  @BeforeEach
  void setUp() throws Exception {
    project = SampleProject.project(dir);
    module = SampleProject.module(project, List.of(), List.of());
    conf = SampleProject.configuration(project);
    conf.setModule(module);
    conf.setMainClassName("demo.DemoApplication");
    node = new DashboardRunConfigurationNode(project, new RunnerAndConfigurationSettings(conf));
  }

  @Test
  void launchReportsReadyAndPortThenStops() throws Exception {
    conf.setHideBanner(true);
    conf.setAdditionalParameters(List.of(new SpringBootAdditionalParameter(true, "server.port", "0"),
                                         new SpringBootAdditionalParameter(true, "server.address", "127.0.0.1")));
    AtomicInteger changes = new AtomicInteger();
    // Counts dashboard refresh notices published on the project's message bus.
    project.getMessageBus().connect().subscribe(RunDashboardManager.DASHBOARD_TOPIC, withStructure -> changes.incrementAndGet());

    ExecutionResult result = conf.getState(RUN, new ExecutionEnvironment(RUN, project)).execute(RUN);
    ProcessHandler handler = result.getProcessHandler();
    // The dashboard node finds the running process through this descriptor.
    node.setDescriptor(new RunContentDescriptor(handler));
    try {
      SpringBootApplicationInfo info = SpringBootApplicationLifecycleManager.getInstance(project).getInfo(handler);
      assertNotNull(info);
      // Right after start the info already exists but the app is not ready, which the dashboard
      // shows with the step icon.
      assertSame(AllIcons.Process.Step_4, present().getIcon(), "not ready yet");
      // Polls every 100 ms for at most 600 rounds, about 60 seconds, until a server port is known
      // or the process ends. On failure, the next assertion prints the console text.
      for (int i = 0; i < 600 && info.getServerPort() <= 0 && !handler.isProcessTerminated(); i++) Thread.sleep(100);
      assertTrue(info.isReady(), result.getExecutionConsole().getText());
      int port = info.getServerPort();
      assertTrue(port > 0);
      PresentationData ready = present();
      assertNull(ready.getIcon());
      // Once the app is ready the icon is cleared and the node's text shows the port as "
      // [:port]".
      assertEquals(" [:" + port + "]", ready.toString());
      assertTrue(changes.get() >= 2);
      HttpURLConnection connection = (HttpURLConnection)new URL("http://127.0.0.1:" + port + "/").openConnection();
      // Any HTTP status proves the reported port is being served; a 404 answer at the root is what
      // the test expects.
      assertEquals(404, connection.getResponseCode(), "the app's own server answers");
      assertFalse(result.getExecutionConsole().getText().contains(":: Spring Boot ::"), "banner hidden");
    }
    finally {
      // Runs in finally so the JVM is stopped even when an assertion fails; the wait is bounded at
      // 30 000 ms.
      handler.destroyProcess();
      assertTrue(handler.waitFor(30_000));
    }
    // After termination the manager has dropped the info, and the node shows neither an icon nor
    // any text.
    assertNull(SpringBootApplicationLifecycleManager.getInstance(project).getInfo(handler));
    PresentationData stopped = present();
    assertNull(stopped.getIcon());
    assertEquals("", stopped.toString());
  }

  @Test
  void commandLineFollowsSettings() throws Exception {
    conf.setVMParameters("-Xmx128m \"-Dq=a b\"");
    conf.setProgramParameters("--x=1");
    conf.setDebugMode(true);
    conf.setActiveProfiles(" dev,local ");
    conf.setWorkingDirectory(dir.toString());
    conf.setEnvs(Map.of("A", "1"));
    conf.setPassParentEnvs(false);
    conf.setAlternativeJrePathEnabled(true);
    conf.setAlternativeJrePath(System.getProperty("java.home"));
    conf.setAdditionalParameters(List.of(new SpringBootAdditionalParameter(true, "a.b", "c"),
                                         new SpringBootAdditionalParameter(false, "off", "1")));
    var params = ((JavaCommandLineState)conf.getState(RUN, new ExecutionEnvironment(RUN, project))).getJavaParameters();
    List<String> command = params.toCommandLine();
    // An alternative JRE set to java.home puts that JRE's bin/java first on the command line.
    assertEquals(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", command.get(0));
    // User VM options come first, split with their quotes removed, so "-Dq=a b" stays one
    // argument. Next come the optimization flags, -Ddebug, the trimmed profiles and the enabled
    // additional parameters. The JMX properties begin at index 8.
    assertEquals(List.of("-Xmx128m", "-Dq=a b", "-XX:TieredStopAtLevel=1", "-noverify", "-Ddebug",
                         "-Dspring.profiles.active=dev,local", "-Da.b=c"), command.subList(1, 8));
    assertTrue(command.get(8).startsWith("-Dcom.sun.management.jmxremote.port="));
    assertTrue(command.contains("-Dspring.application.admin.enabled=true"));
    assertFalse(command.contains("-Doff=1"));
    // The command ends with -classpath, the classpath string, the main class and the program
    // arguments; the classpath begins with the sample's classes directory.
    assertEquals(List.of("-classpath", "demo.DemoApplication", "--x=1"), List.of(command.get(command.size() - 4),
                 command.get(command.size() - 2), command.get(command.size() - 1)));
    assertTrue(command.get(command.size() - 3).startsWith(SampleProject.SAMPLE.resolve("classes").toString()));
    assertEquals(dir.toString(), params.getWorkingDirectory());
    assertEquals(Map.of("A", "1"), params.getEnv());
    assertFalse(params.isPassParentEnvs());

    conf.setEnableLaunchOptimization(false);
    conf.setDebugMode(false);
    conf.setActiveProfiles("");
    conf.setWorkingDirectory("");
    var plain = ((JavaCommandLineState)conf.getState(RUN, new ExecutionEnvironment(RUN, project))).getJavaParameters();
    // With optimization, debug and profiles off, the VM list is -Xmx128m, -Dq=a b, -Da.b=c, so the
    // parameter is at index 2.
    assertEquals("-Da.b=c", plain.getVMParametersList().getList().get(2), "no optimization, debug or profiles");
    // An empty working directory falls back to the project's base path, which SampleProject sets
    // to dir.
    assertEquals(dir.toString(), plain.getWorkingDirectory(), "the project's directory when none is set");
  }

  @Test
  void dashboardShowsDevtoolsUnlessIndexing() throws Exception {
    // A classpath entry whose file name marks it as a devtools jar is enough for the node to show
    // " [devtools]".
    Path jar = Files.createFile(dir.resolve("spring-boot-devtools-3.5.16.jar"));
    conf.setModule(SampleProject.module(project, List.of(jar.toFile()), List.of()));
    assertEquals(" [devtools]", present().toString());
    // While the project is indexing, the devtools label is left out.
    DumbService.getInstance(project).setDumb(true);
    assertEquals("", present().toString());
    // The module is switched back to one without devtools before indexing ends, so no label
    // appears afterwards either.
    conf.setModule(module);
    DumbService.getInstance(project).setDumb(false);
    assertEquals("", present().toString());
  }

  private PresentationData present() {
    PresentationData presentation = new PresentationData();
    new SpringBootApplicationRunDashboardContributor().updatePresentation(presentation, node);
    return presentation;
  }
}
