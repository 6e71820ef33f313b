/*
 * Rebuilds ini lines by running the inherited parser and collecting the lines. By default every
 * line is kept unchanged, with its original spacing, because the raw line is saved before parsing.
 */
package com.intellij.javaee.oss.jetty.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Re-emits an ini file with the given active config files. Lines the subclass does not handle are
 * kept as they are.
 */
public abstract class JettyIniProducer extends JettyIniProcessor {
  private final Set<String> myConfigFiles;
  private final List<String> myIniLines = new ArrayList<String>();
  /**
   * The untrimmed current line, saved because processParameter and processPathLine receive only
   * trimmed parts.
   */
  private String myLine;

  public JettyIniProducer(final String workDir, final Set<String> configFiles) {
    super(workDir);
    myConfigFiles = configFiles;
  }

  protected Set<String> getConfigFiles() {
    return myConfigFiles;
  }

  protected void addIniLine(final String line) {
    myIniLines.add(line);
  }

  public Collection<String> getProducedIniLines() {
    // Clearing first lets each call produce the lines again from the file; the returned list is
    // the same object every time.
    myIniLines.clear();
    process();
    return myIniLines;
  }

  @Override
  protected void processLine(final String line) {
    myLine = line;
    super.processLine(line);
  }

  @Override
  protected void processParameter(final String paramName, final String value) {
    addIniLine(myLine);
  }

  @Override
  protected void processPathLine(final String path) {
    addIniLine(myLine);
  }

  @Override
  protected void processOtherLine(final String line) {
    addIniLine(line);
  }
}
