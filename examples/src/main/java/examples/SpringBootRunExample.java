package examples;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.dashboard.DashboardRunConfigurationNode;
import com.intellij.execution.dashboard.RunDashboardManager;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.SpringBootAdditionalParameter;
import com.intellij.spring.boot.run.SpringBootApplicationConfigurationTypeBase;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;
import com.intellij.spring.boot.run.SpringBootApplicationRunDashboardContributor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plays the host around a Spring Boot run configuration of the sample app (003_run/src/test/sample, built by
 * `mvn process-test-classes`). Arguments: the main class, then any of "debug", "hide-banner", "no-optimization",
 * "profiles=NAMES", "vm=OPTIONS", "!NAME=VALUE" (a disabled override) and "NAME=VALUE" (an override parameter).
 * With "--editor" first it shows the configuration's editor in a window instead of running it.
 */
public class SpringBootRunExample {
  public static void main(String[] args) throws Exception {
    Path sample = Path.of("003_run/src/test/sample").toAbsolutePath();
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return sample.toString();
      }
    };
    List<File> classPath = new ArrayList<>(List.of(sample.resolve("target/classes").toFile()));
    for (String entry : Files.readString(sample.resolve("target/classpath.txt")).trim().split(File.pathSeparator)) {
      classPath.add(new File(entry));
    }
    Module module = ModuleManager.getInstance(project).newModule("demo", classPath, List.of(sample.resolve("src/main/resources").toFile()));

    SpringBootApplicationRunConfiguration conf = (SpringBootApplicationRunConfiguration)SpringBootApplicationConfigurationTypeBase
      .getInstance().getConfigurationFactories()[0].createTemplateConfiguration(project);
    boolean editor = args.length > 0 && args[0].equals("--editor");
    List<SpringBootAdditionalParameter> overrides = new ArrayList<>();
    for (int i = editor ? 1 : 0; i < args.length; i++) {
      String arg = args[i];
      if (arg.equals("debug")) conf.setDebugMode(true);
      else if (arg.equals("hide-banner")) conf.setHideBanner(true);
      else if (arg.equals("no-optimization")) conf.setEnableLaunchOptimization(false);
      else if (arg.startsWith("profiles=")) conf.setActiveProfiles(arg.substring(9));
      else if (arg.startsWith("vm=")) conf.setVMParameters(arg.substring(3));
      else if (arg.contains("=")) {
        boolean enabled = !arg.startsWith("!");
        String[] pair = arg.substring(enabled ? 0 : 1).split("=", 2);
        overrides.add(new SpringBootAdditionalParameter(enabled, pair[0], pair[1]));
      }
      else conf.setMainClassName(arg);
    }
    conf.setModule(module);
    conf.setAdditionalParameters(overrides);
    conf.setName(conf.suggestedName());

    if (editor) {
      SwingUtilities.invokeAndWait(() -> {
        JFrame frame = new JFrame("Run/Debug Configuration: " + conf.getName());
        var settingsEditor = conf.getConfigurationEditor();
        frame.getContentPane().add(settingsEditor.getComponent());
        ((com.intellij.openapi.options.SettingsEditor<SpringBootApplicationRunConfiguration>)settingsEditor).resetFrom(conf);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(720, 420);
        frame.setVisible(true);
      });
      return;
    }

    try {
      conf.checkConfiguration();
      System.out.println("Check: OK");
    }
    catch (RuntimeConfigurationException e) {
      System.out.println("Check: " + (e instanceof RuntimeConfigurationWarning ? "warning: " : "error: ") + e.getMessage());
      if (!(e instanceof RuntimeConfigurationWarning)) return;
    }

    Executor executor = new Executor("Run");
    DashboardRunConfigurationNode node = new DashboardRunConfigurationNode(project, new RunnerAndConfigurationSettings(conf));
    SpringBootApplicationRunDashboardContributor contributor = new SpringBootApplicationRunDashboardContributor();
    project.getMessageBus().connect().subscribe(RunDashboardManager.DASHBOARD_TOPIC, withStructure -> print(contributor, node, conf));

    ExecutionResult result = conf.getState(executor, new ExecutionEnvironment(executor, project)).execute(executor);
    OSProcessHandler handler = (OSProcessHandler)result.getProcessHandler();
    node.setDescriptor(new RunContentDescriptor(result.getExecutionConsole(), handler, conf.getName()));
    System.out.println("Command line: " + handler.getCommandLine());
    print(contributor, node, conf);

    var info = com.intellij.spring.boot.run.SpringBootApplicationLifecycleManager.getInstance(project).getInfo(handler);
    for (int i = 0; i < 600 && (info == null || info.getServerPort() <= 0) && !handler.isProcessTerminated(); i++) Thread.sleep(100);
    System.out.println("Stopping");
    handler.destroyProcess();
    handler.waitFor(30_000);
    String output = result.getExecutionConsole().getText();
    System.out.println("Application output (last lines):");
    List<String> lines = output.lines().toList();
    lines.subList(Math.max(0, lines.size() - 4), lines.size()).forEach(line -> System.out.println("  " + line));
  }

  private static void print(SpringBootApplicationRunDashboardContributor contributor, DashboardRunConfigurationNode node,
                            SpringBootApplicationRunConfiguration conf) {
    if (node.getDescriptor() == null) return;
    PresentationData presentation = new PresentationData();
    presentation.addText(conf.getName(), com.intellij.ui.SimpleTextAttributes.REGULAR_ATTRIBUTES);
    contributor.updatePresentation(presentation, node);
    boolean running = node.getDescriptor() != null && !node.getDescriptor().getProcessHandler().isProcessTerminated();
    System.out.println("Dashboard: " + presentation + (presentation.getIcon() != null ? "  (not-ready icon)" : "") +
                       (running ? "" : "  (stopped)"));
  }
}
