/*
 * Maps config paths to Jetty modules: a path of the form modules/NAME.mod stands for the module
 * NAME, and other paths pass through as they are. The collector reads --module lines from
 * start.ini and lists the home's modules folder. The checkers warn when server.mod or jmx.mod is
 * not ticked, and the ini producer rewrites --module lines to match the ticked modules.
 * getModulePath and getModuleName convert between paths and names.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileChecker;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesCollector;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesEditor;
import com.intellij.javaee.oss.jetty.server.JettyIniProcessor;
import com.intellij.javaee.oss.jetty.server.JettyIniProducer;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Jetty 9.1 on: config files are modules (modules/NAME.mod), named in the ini by --module lines and
 * passed on the command line as --module=NAME.
 */
public class JettyVersion91Handler extends JettyVersion9Handler {
  private static final String MODULE_PARAMETER = "--module";
  private static final String MODULES_FOLDER = "modules";
  private static final String MODULE_EXTENSION = ".mod";
  private static final FileTypeDescriptor MODULE_DESCRIPTOR = new FileTypeDescriptor("Jetty module", "mod");

  private static String getModulePath(String module) {
    // Module "http" gives modules/http.mod, with backslashes on Windows.
    return FileUtil.toSystemDependentName(MODULES_FOLDER + "/" + module + MODULE_EXTENSION);
  }

  /**
   * The module name of a modules/NAME.mod path, or null for any other path.
   */
  private static String getModuleName(String path) {
    final String prefix = MODULES_FOLDER + "/";
    // Converted to forward slashes first, so system-dependent paths from scanDir also match.
    path = FileUtil.toSystemIndependentName(path);
    // modules\jmx.mod gives jmx, while etc/jetty.xml gives null.
    return path.startsWith(prefix) && path.endsWith(MODULE_EXTENSION)
           ? path.substring(prefix.length(), path.length() - MODULE_EXTENSION.length()) : null;
  }

  public FileTypeDescriptor getConfigFileTypeDescriptor() {
    return MODULE_DESCRIPTOR;
  }

  public Collection<String> getCommandLineParameters(Collection<String> configFiles) {
    final List<String> result = new ArrayList<String>();
    for (String configFile : configFiles) {
      final String module = getModuleName(configFile);
      // modules/jmx.mod becomes --module=jmx, while etc/jetty.xml is passed on as it is.
      result.add(module == null ? configFile : MODULE_PARAMETER + "=" + module);
    }
    return result;
  }

  public List<JettyConfigFileChecker> getConfigFileCheckers(JettyConfigFilesEditor editor) {
    return Arrays.asList(new JettyConfigFileChecker(editor, "modules/server.mod", "main module is not included"),
                         new JettyConfigFileChecker(editor, "modules/jmx.mod", "JMX module is not included"));
  }

  public JettyConfigFilesCollector getConfigFilesCollector(String home, String workDir, List<JettyConfigFile> configFiles) {
    return new JettyConfigFilesCollector(home, workDir, configFiles, MODULE_EXTENSION) {
      public void scanIni() {
        new JettyIniProcessor(getWorkDir()) {
          protected void processParameter(String paramName, String value) {
            // Ini parameters other than --module are ignored here.
            if (!MODULE_PARAMETER.equals(paramName)) return;
            for (String module : value.split(",")) {
              // "--module=http, jmx" ticks modules/http.mod and modules/jmx.mod, adding rows for
              // modules not listed yet.
              getOrCreateConfigFile(getModulePath(module.trim())).setActive(true);
            }
          }
        }.process();
      }

      protected File[] doScanDir() {
        // Lists only the top level of the modules folder; null when the folder is missing, and
        // scanDir then adds nothing.
        return new File(getHome(), MODULES_FOLDER).listFiles();
      }
    };
  }

  /**
   * Keeps every other line; a --module line keeps only its active modules (and goes when none is
   * left), and the active modules no line names are added at the end.
   */
  public JettyIniProducer getIniProducer(String workDir, Set<String> activePaths) {
    return new JettyIniProducer(workDir, activePaths) {
      private final List<String> myPendingModules = new ArrayList<String>();

      public void process() {
        // Cleared on each run so that a second getProducedIniLines starts again from the full set
        // of active modules.
        myPendingModules.clear();
        for (String path : getConfigFiles()) {
          final String module = getModuleName(path);
          if (module != null) myPendingModules.add(module);
        }
        super.process();
        for (String module : myPendingModules) {
          addIniLine(MODULE_PARAMETER + "=" + module);
        }
      }

      protected void processParameter(String paramName, String value) {
        if (!MODULE_PARAMETER.equals(paramName)) {
          super.processParameter(paramName, value);
          return;
        }
        final List<String> kept = new ArrayList<String>();
        for (String module : value.split(",")) {
          // remove takes one occurrence, so a module named twice in the ini is kept only the first
          // time. With pending {http, jmx}, the line --module=http,deploy becomes --module=http
          // and jmx stays pending.
          if (myPendingModules.remove(module.trim())) kept.add(module.trim());
        }
        // Kept modules are joined without spaces, so the line's original spacing is not preserved.
        if (!kept.isEmpty()) addIniLine(MODULE_PARAMETER + "=" + String.join(",", kept));
      }
    };
  }
}
