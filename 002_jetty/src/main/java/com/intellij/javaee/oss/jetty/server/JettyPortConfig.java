/*
 * Finds the HTTP port of a local Jetty install. getHttp goes through the base class cache, which
 * is keyed by home directory and invalidated through a stamp built from the HTTP config file and
 * the ini files. getPort tries the ini files first, and only when none yields a port does it read
 * a default from the XML config file. Integer.MAX_VALUE marks "no port found" in every step.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.server.JavaeePortConfig;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.CachedConfig;
import com.intellij.javaee.oss.util.ConfigFileWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;
import org.jetbrains.annotations.NotNull;

public class JettyPortConfig extends JavaeePortConfig {
  private static final String PORT_PROPERTY = "jetty.port";

  /**
   * The model's default port is passed on as the fallback for when no port can be resolved.
   */
  public static int getHttp(final JettyLocalModel model) {
    return get(DEFAULT_FACTORY, model, model.getDefaultPort());
  }

  private static final Factory<JettyLocalModel> DEFAULT_FACTORY = new JettyFactory();

  /**
   * Versions whose handler has no ini file skip the scan and report the not-found marker straight
   * away.
   */
  private static int doGetIniPort(final JettyLocalModel model) {
    return model.getVersionHandler().hasIniFile()
           ? new JettyIniPortScanner(model.getWorkDir()).getPort()
           : Integer.MAX_VALUE;
  }

  /**
   * The XPath takes the default attribute of the jetty.port property that sets "port"; when that
   * value is absent or does not parse, the result is null and is mapped to MAX_VALUE.
   */
  private static int doGetConfigPort(final JettyLocalModel model) {
    final Integer configPort = new ConfigFileWrapper<Integer>() {
      @Override
      protected Integer doGet(final Element rootElement) throws JDOMException {
        final XPath xPath =
          XPath.newInstance("/Configure/Call/Arg/New/Set[@name='port']/Property[@name='jetty.port']/@default");
        return safeParseInt(xPath.valueOf(rootElement.getDocument()));
      }
    }.get(getConfigFile(model));

    return configPort != null ? configPort : Integer.MAX_VALUE;
  }

  private static File getConfigFile(final JettyLocalModel model) {
    return new File(model.getHome(), model.getVersionHandler().getHttpPortConfigFilePath());
  }

  /**
   * XORs the stamps of the XML config file and of every ini file, so editing any of them normally
   * yields a different stamp and forces a fresh port lookup.
   */
  protected long getStamp(final JavaeeServerModel data) {
    final JettyLocalModel model = (JettyLocalModel)data;

    long stamp = getStamp(getConfigFile(model));
    for (File file : new JettyIniPortScanner(model.getWorkDir()).getIniFiles()) {
      stamp ^= getStamp(file);
    }

    return stamp;
  }

  /**
   * An ini port wins over the XML default; for example, jetty.port=8090 in start.ini is used even
   * if the XML says 8080.
   */
  protected int getPort(final JavaeeServerModel model) {
    JettyLocalModel serverModel = (JettyLocalModel)model;

    final int iniPort = doGetIniPort(serverModel);
    return iniPort == Integer.MAX_VALUE ? doGetConfigPort(serverModel) : iniPort;
  }

  /**
   * Records the jetty.port value from one ini file, starting at MAX_VALUE; a value that is not
   * numeric makes Integer.parseInt throw NumberFormatException.
   */
  private static class JettyIniPortProcessor extends JettyIniProcessor {
    private Integer myPort = Integer.MAX_VALUE;

    public JettyIniPortProcessor(final String workDir) {
      super(workDir);
    }

    public JettyIniPortProcessor(final File iniFile) {
      super(iniFile);
    }

    public Integer getPort() {
      process();
      return myPort;
    }

    protected void processParameter(final String paramName, final String value) {
      if (PORT_PROPERTY.equals(paramName)) {
        myPort = Integer.parseInt(value);
      }
    }
  }

  /**
   * Lists the main ini file first and then every *.ini file under start.d, if that folder exists.
   */
  private static class JettyIniPortScanner {
    private static final String INI_FOLDER_NAME = "start.d";
    private static final Pattern INI_FILES_PATTERN = Pattern.compile(".+\\.ini");
    private final String myWorkDir;
    private final JettyIniPortProcessor myDefaultIniProcessor;

    public JettyIniPortScanner(final String workDir) {
      myWorkDir = workDir;
      myDefaultIniProcessor = new JettyIniPortProcessor(myWorkDir);
    }

    public List<File> getIniFiles() {
      final List<File> result = new ArrayList<File>();
      result.add(myDefaultIniProcessor.getIniFile());

      final File iniFolder = new File(myWorkDir, INI_FOLDER_NAME);
      if (iniFolder.exists()) {
        result.addAll(FileUtil.findFilesByMask(INI_FILES_PATTERN, iniFolder));
      }
      return result;
    }

    /**
     * Files are tried in getIniFiles order, and the first one that sets jetty.port decides the
     * result, so the main ini beats start.d entries.
     */
    public Integer getPort() {
      for (File iniFile : getIniFiles()) {
        final JettyIniPortProcessor iniPortProcessor = new JettyIniPortProcessor(iniFile);
        final Integer port = iniPortProcessor.getPort();
        if (port != Integer.MAX_VALUE) {
          return port;
        }
      }
      return myDefaultIniProcessor.getPort();
    }
  }

  /**
   * The cache key holds only the home path, so models that share a home share one cached config.
   */
  private static class JettyFactory implements Factory<JettyLocalModel> {
    @NotNull
    public CachedConfig.Key createKey(final JettyLocalModel data) {
      return new CachedConfig.Key(new String[]{data.getHome()});
    }

    @NotNull
    public JavaeePortConfig createConfig(final JettyLocalModel data) {
      return new JettyPortConfig();
    }
  }
}
