// Stand-in for the host IDE's progress manager: tasks run on pooled threads and finish on the Swing thread (inline in unit-test mode).
package com.intellij.openapi.progress;

import com.intellij.openapi.application.*;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.concurrent.ExecutionException;

public class ProgressManager {
  private static final Logger LOG = Logger.getInstance(ProgressManager.class);
  private static final ProgressManager ourInstance = new ProgressManager();
  public static ProgressManager getInstance() { return ourInstance; }

  public void run(Task task) {
    Application application = ApplicationManager.getApplication();
    Runnable body = () -> {
      boolean success = false;
      try {
        task.run(new ProgressIndicator());
        success = true;
      }
      catch (RuntimeException e) { LOG.error(e); }
      boolean ok = success;
      Runnable finish = () -> {
        if (ok) task.onSuccess();
        task.onFinished();
      };
      if (application.isUnitTestMode()) finish.run();
      else application.invokeLater(finish);
    };
    if (application.isUnitTestMode()) body.run();
    else application.executeOnPooledThread(body);
  }

  /**
   * The title, canBeCanceled and project arguments are ignored in this stub and no progress dialog
   * appears, unlike the IDE, which shows a modal progress dialog with that title.
   */
  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project) {
    try {
      ApplicationManager.getApplication().executeOnPooledThread(process).get();
      return true;
    }
    catch (InterruptedException | ExecutionException e) {
      LOG.error(e);
      return false;
    }
  }
}
