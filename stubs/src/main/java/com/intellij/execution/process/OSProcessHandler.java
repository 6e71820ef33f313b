// Stand-in for the host IDE's handler of an operating system process: reads its output, reports its exit.
package com.intellij.execution.process;

import com.intellij.openapi.application.ApplicationManager;

import java.io.*;
import java.util.concurrent.Future;

public class OSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;

  public OSProcessHandler(Process process, String commandLine) {
    myProcess = process;
    myCommandLine = commandLine;
  }

  public String getCommandLine() {
    return myCommandLine;
  }

  @Override
  protected void startProcessing() {
    Future<?> out = read(myProcess.getInputStream());
    Future<?> err = read(myProcess.getErrorStream());
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        int exitCode = myProcess.waitFor();
        out.get();
        err.get();
        notifyProcessTerminated(exitCode);
      }
      catch (Exception e) {
        notifyProcessTerminated(-1);
      }
    });
  }

  private Future<?> read(InputStream stream) {
    return ApplicationManager.getApplication().executeOnPooledThread(() -> {
      // Output reaches listeners a whole line at a time with a newline added, and stdout and
      // stderr arrive alike, while the platform passes chunks tagged with their output type.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
        String line;
        while ((line = reader.readLine()) != null) notifyTextAvailable(line + "\n");
      }
      catch (IOException ignored) {
      }
    });
  }

  @Override
  public void destroyProcess() {
    myProcess.destroy();
  }
}
