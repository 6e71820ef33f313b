/*
 * Keeps this IDE's keymap, look-and-feel and editor color settings, plus its lists of disabled and
 * installed plugins, in step with a remote store reached through a client that lists, reads,
 * writes and deletes named files. Settings are copied into a jba_config working directory, packed
 * into files.7z (a full snapshot) and updates.7z (accumulated changes), and uploaded. Remote
 * archives are downloaded into jba_config/caches, extracted over jba_config, and the affected
 * components are reloaded through a stream provider. beforeApplicationLoaded picks the startup
 * path from the persisted status, and later syncs come from frame activation, setting edits and
 * plugin listeners. Network work runs on pooled threads through ExecuteManager and hands results
 * back to the UI thread, while myIOOperation marks a running sync and drives the status bar.
 */
package com.intellij.cloudConfig;

import com.intellij.concurrency.JobScheduler;
import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.SchemeManagerImpl;
import com.intellij.configurationStore.StateStorageBaseKt;
import com.intellij.configurationStore.StateStorageManagerImpl;
import com.intellij.configurationStore.StreamProvider;
import com.intellij.configurationStore.XmlElementStorage;
import com.intellij.ide.ApplicationLoadListener;
import com.intellij.ide.FrameStateListener;
import com.intellij.ide.FrameStateManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.InstalledPluginsState;
import com.intellij.ide.plugins.PluginInstaller;
import com.intellij.ide.plugins.PluginManagerConfigurable;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.PluginManagerMain;
import com.intellij.ide.plugins.PluginStateListener;
import com.intellij.ide.plugins.RepositoryHelper;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.ide.ui.laf.darcula.DarculaInstaller;
import com.intellij.idea.cloudConfig.CloudConfigClientUtil;
import com.intellij.idea.cloudConfig.ETagCloudConfigFileClient;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceKt;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.StateStorage;
import com.intellij.openapi.components.impl.stores.StoreUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.options.Scheme;
import com.intellij.openapi.options.SchemeManagerFactory;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import messages.CloudConfigBundle;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Acts as the ApplicationLoadListener the platform calls at startup, and that instance becomes the
 * singleton returned by getInstance.
 */
public class CloudConfigManager implements ApplicationLoadListener {
  private static final Logger LOG = Logger.getInstance("#com.intellij.cloudConfig.CloudConfigManager");

  /**
   * Copy of the IDE's disabled_plugins.txt kept inside jba_config as the last-seen baseline.
   * handleDisablePlugins compares the IDE's file with it to find ids disabled or re-enabled since
   * then, and then overwrites it.
   */
  private static final String LOCAL_DISABLED_PLUGINS_FILENAME = "local_disabled_plugins.txt";

  /**
   * Assigned only in beforeApplicationLoaded, so getInstance returns null until that has run.
   */
  private static CloudConfigManager ourInstance;

  /**
   * IDE configuration root given to beforeApplicationLoaded; the options directory, scheme
   * directories and the IDE's disabled_plugins.txt are resolved against it.
   */
  private File myIdeConfigPath;
  /**
   * Working directory that holds the shared copies of settings, the plugin list files, "os",
   * "version", status and marker files. The stream provider reads and writes it while connected,
   * and it is deleted whole on disconnect.
   */
  private File myConfigDir;
  /**
   * Holds downloaded archives and the temporary merge directory; connectThisInstanceOperation
   * keeps it when asked to save caches.
   */
  private File myCachesDir;
  /**
   * Local copy of the full snapshot, built by pushToServer or downloaded by getFile("files.7z").
   */
  private File myFilesArchive;
  /**
   * Local copy of the incremental archive. Entries with zero size stand for deleted files when it
   * is extracted with deletion enabled.
   */
  private File myUpdatesArchive;
  /**
   * Holds the name of a StatusInfo constant, written by storeStateIO and parsed at startup.
   */
  private File myStatusFile;
  /**
   * Holds "1" or "0"; only the exact text "1" turns automatic plugin updates on.
   */
  private File myAutoUpdatePluginsFile;
  /**
   * Null means the status is not yet known; recalculateInitStatus and updateIO run
   * calculateInitStatus only in that case.
   */
  private StatusInfo myStatusInfo;
  private ETagCloudConfigFileClient myClient;
  /**
   * Set by any failed client call and cleared by the next successful one. getStatusInfo reports it
   * ahead of every other state.
   */
  private boolean myIOError;
  /**
   * True while a sync is running. editConfigFiles then only records file names, and frame
   * activation starts no refresh. The async branch that finishes last clears it on the UI thread.
   */
  private boolean myIOOperation;
  /**
   * Names of files under jba_config edited locally but not yet folded into updates.7z. They are
   * persisted, so edits survive a restart.
   */
  private LocalChanges myLocalChanges;
  private final NetworkStatistics myNetworkStatistics = new NetworkStatistics();
  private StatusBarInfoManager myStatusBarManager;
  
  /**
   * Listener fields are null when not registered; initListeners and removeListeners keep them
   * paired so each listener is registered at most once.
   */
  private FrameStateListener myFrameListener;
  private Runnable myDisablePluginsListener;
  private PluginStateListener myStatePluginListener;
  
  /**
   * Pairs of descriptor and action that would bring this IDE in line with the shared lists.
   * updatePlugins fills them, and they are reset to empty when the stream provider is removed or
   * on disconnect.
   */
  private List<Pair<IdeaPluginDescriptor, PluginState>> myEnabledDisabledPlugins = Collections.emptyList();
  private List<Pair<IdeaPluginDescriptor, PluginState>> myInstalledUninstalledPlugins = Collections.emptyList();
  /**
   * True only during beforeApplicationLoaded. While it is set, status bar updates and plugin
   * recomputation are posted with invokeLater instead of being run inline.
   */
  private boolean myBeforeApplicationLoadedStart;
  /**
   * When false, savePlugins writes the list file without queuing a sync. executePlugins clears it
   * while applying actions and then calls editConfigFiles itself, so the list writes made in
   * between do not each schedule their own sync.
   */
  private boolean mySavePluginsWithEditConfigs = true;
  /**
   * When true, updatePlugins called with autoUpdatePlugins applies pending plugin actions as soon
   * as they are computed.
   */
  private boolean myAutoUpdatePlugins;
  /**
   * The test variant runs every action inline on the caller's thread; the normal one delegates to
   * the platform's threads and scheduler.
   */
  private ExecuteManager myExecuteManager;

  @NotNull
  public static CloudConfigManager getInstance() {
    return ourInstance;
  }

  /**
   * Gives keymap files and directories an OS prefix so that each OS keeps its own keymaps in the
   * shared store, while other storage classes keep their names. If getOS() yields "win", the name
   * "keymaps" becomes "win.keymaps". filterOsName later skips entries carrying another OS's
   * prefix.
   */
  private static final Function2<Class, String, String> KEYMAP_CONVERTER = (storageClass, name) -> {
    if (storageClass == KeymapManagerImpl.class) {
      return CloudConfigClientUtil.getOS() + "." + name;
    }
    return name;
  };

  @NotNull
  public StatusInfo getStatusInfo() {
    // Order of precedence: I/O error, then running operation. A stream provider that is enabled
    // while the status is neither OFFLINE nor JBA_CONNECTED is reported as OFFLINE. Only after
    // that is the stored status returned.
    if (myIOError) return StatusInfo.JBA_IO_ERROR;
    if (myIOOperation) return StatusInfo.JBA_IO_OPERATION;
    if (myStatusInfo != StatusInfo.OFFLINE && myStatusInfo != StatusInfo.JBA_CONNECTED && isStreamProviderEnabled()) return StatusInfo.OFFLINE;
    return myStatusInfo; 
  }
  
  public boolean isAutoUpdatePlugins() {
    return myAutoUpdatePlugins;
  }

  public void setAutoUpdatePlugins(boolean value) {
    // Writes the file only when the value really changes, and switching on applies any pending
    // plugin actions at once.
    boolean update = myAutoUpdatePlugins != value;
    myAutoUpdatePlugins = value;
    if (update) {
      storeAutoUpdatePlugins();
      if (value) executePlugins();
    }
  }

  @NotNull
  public List<Pair<IdeaPluginDescriptor, PluginState>> getEnabledDisabledPlugins() {
    return myEnabledDisabledPlugins;
  }

  @NotNull
  public List<Pair<IdeaPluginDescriptor, PluginState>> getInstalledUninstalledPlugins() {
    return myInstalledUninstalledPlugins;
  }

  public boolean hasPluginsUpdate() {
    // True when updatePlugins found at least one difference between this IDE and the shared plugin
    // lists.
    return !myEnabledDisabledPlugins.isEmpty() || !myInstalledUninstalledPlugins.isEmpty();
  }
  
  @Override
  public void beforeApplicationLoaded(@NotNull Application application, @NotNull String configPath) {
    // Published first so that code run during the rest of startup can reach the manager through
    // getInstance.
    ourInstance = this;
    if (application.isUnitTestMode()) {
      myStatusBarManager = StatusBarInfoManager.EMPTY;
      myExecuteManager = new TestExecuteManager();
    }
    else {
      myStatusBarManager = new StatusBarInfoManager();
      myExecuteManager = new ExecuteManager();
    }
    // Without the system property set to true, or with a stream provider already active, the
    // manager stays OFFLINE. In that case the paths, the client and myLocalChanges are never
    // created.
    if (!Boolean.getBoolean("use.jba.cloud.config") || isStreamProviderEnabled()) {
      myStatusInfo = StatusInfo.OFFLINE;
      LOG.info("=== Offline: (" + System.getProperty("use.jba.cloud.config") + ") " + isStreamProviderEnabled() + " ===");
      return;
    }
    myIdeConfigPath = new File(configPath);
    myConfigDir = new File(configPath, "jba_config");
    myCachesDir = new File(myConfigDir, "caches");
    myFilesArchive = new File(myCachesDir, "files.7z");
    myUpdatesArchive = new File(myCachesDir, "updates.7z");
    myStatusFile = new File(myConfigDir, "status.info");
    myAutoUpdatePluginsFile = new File(myConfigDir, "auto_update_plugins");
    // Created only after myConfigDir is set, because LocalChanges resolves local.changes against
    // it at construction.
    myLocalChanges = new LocalChanges();
    
    try {
      // A missing status file (IOException) or unknown text (IllegalArgumentException) leaves
      // myStatusInfo null, meaning unknown.
      myStatusInfo = StatusInfo.valueOf(FileUtil.loadFile(myStatusFile));
      // Returning here leaves myClient null. recalculateInitStatus treats DISABLED with a null
      // client as the signal to re-enable.
      if (myStatusInfo == StatusInfo.DISABLED) {
        LOG.info("=== Exit: " + myStatusInfo + " ===");
        return;
      }
    }
    catch (IllegalArgumentException | IOException ignored) {}

    try {
      myAutoUpdatePlugins = "1".equals(FileUtil.loadFile(myAutoUpdatePluginsFile));
    }
    catch (IOException ignored) {}

    myClient = CloudConfigClientUtil.createClient();
    // Without a client there is nothing to talk to, so the status becomes JBA_NOT_FOUND and no
    // listeners or provider are installed.
    if (myClient == null) {
      myStatusInfo = StatusInfo.JBA_NOT_FOUND;
      LOG.info("=== Exit: " + myStatusInfo + " ===");
      return;
    }

    try {
      // The flag is cleared in finally, so later calls stop deferring to invokeLater even if a
      // connect path throws.
      myBeforeApplicationLoadedStart = true;
      // The .auto_connect marker is a one-shot request and is deleted before acting on it, so only
      // this start follows it. The text "remote" takes configuration from the server, keeping
      // caches and not reloading. Any other content pushes this instance as the first one with
      // cleanup.
      File autoConnect = new File(myConfigDir, ".auto_connect");  
      if (autoConnect.exists()) {
        boolean remote = false;
        try {
          remote = "remote".equals(FileUtil.loadFile(autoConnect));
        }
        catch (IOException ignored) {
        }
        FileUtil.delete(autoConnect);
        if (remote) {
          connectThisInstance(false, true, null);
        }
        else {
          connectFirstInstance(true, null);
        }
      }
      else {
        // Pending local edits are restored before syncing so that handleUpdates can fold them into
        // updates.7z. Any other status is worked out in the background.
        if (myStatusInfo == StatusInfo.JBA_CONNECTED) {
          myLocalChanges.load();
          updateConnection(true);
        }
        else {
          updateInitStatus();
        }
      }
    }
    finally {
      myBeforeApplicationLoadedStart = false;
    }

    LOG.info("=== Start: " + myStatusInfo + " ===");
  }

  /**
   * Re-enables a disabled manager by deleting status.info and creating a client, then computes the
   * status synchronously under a progress dialog. The status is recomputed only when it is unknown
   * (null) after that step, so a known status is left as it is.
   */
  public void recalculateInitStatus(@Nullable Project project) {
    LOG.info("=== Start.recalculateInitStatus ===");
    if (myStatusInfo == StatusInfo.DISABLED && myClient == null) {
      myStatusInfo = null;
      FileUtil.delete(myStatusFile);
      myClient = CloudConfigClientUtil.createClient();
      LOG.assertTrue(myClient != null);
    }
    if (myStatusInfo == null) {
      myIOOperation = true;
      updateStatusBar(true);
      myExecuteManager.runProcessWithProgressSynchronously(() -> {
        try {
          calculateInitStatus();
        }
        catch (IOException e) {
          logInfo(e);
        }
      }, CloudConfigBundle.message("io.operation.message"), false, project);
      myIOOperation = false;
      updateStatusBar(false);
      LOG.info("=== End.recalculateInitStatus ===");
    }
  }

  /**
   * A files.7z entry in the server listing means some instance has already pushed a snapshot, so
   * this one is JBA_THIS_NOT_CONNECTED; otherwise it is JBA_NOT_CONNECTED. A failing listing
   * leaves the status unchanged and sets myIOError.
   */
  private void calculateInitStatus() throws IOException {
    LOG.info("=== calculateInitStatus ===");
    if (listFiles("").contains("files.7z")) {
      myStatusInfo = StatusInfo.JBA_THIS_NOT_CONNECTED;
    }
    else {
      myStatusInfo = StatusInfo.JBA_NOT_CONNECTED;
    }
  }

  /**
   * Runs calculateInitStatus on a pooled thread and clears myIOOperation on the UI thread
   * afterwards, whether the computation succeeded or not.
   */
  private void updateInitStatus() {
    LOG.info("=== Start.updateInitStatus ===");
    myIOOperation = true;
    updateStatusBar(true);
    myExecuteManager.executeOnPooledThread(() -> {
      try {
        calculateInitStatus();
      }
      catch (IOException e) {
        logInfo(e);
      }
      myExecuteManager.invokeLater(() -> {
        myIOOperation = false;
        updateStatusBar(false);
        LOG.info("=== End.updateInitStatus ===");
      });
    });
  }

  /**
   * Lists "io" to probe the server so that myIOError tracks reachability; a missing entry counts
   * as reachable. When connected it runs doConnection on this thread and returns early, because
   * doConnection, or the handleUpdates it calls, clears myIOOperation itself.
   */
  public void updateIO() {
    LOG.info("=== Start.updateIO ===");
    myIOOperation = true;
    updateStatusBar(true);
    myExecuteManager.executeOnPooledThread(() -> {
      try {
        LOG.info("=== updateIO ===");
        try {
          listFiles("io");
        }
        catch (FileNotFoundException ignored) {}
        if (myStatusInfo == null) {
          calculateInitStatus();
        }
        else if (myStatusInfo == StatusInfo.JBA_CONNECTED) {
          doConnection();
          return;
        }
      }
      catch (IOException e) {
        logInfo(e);
      }
      myExecuteManager.invokeLater(() -> {
        myIOOperation = false;
        updateStatusBar(false);
        LOG.info("=== End.updateIO ===");
      });
    });
  }

  /**
   * Persists DISABLED and drops the client after clearing its tags. Pending local changes are
   * discarded.
   */
  public void disable() {
    myLocalChanges.clean();
    myStatusInfo = StatusInfo.DISABLED;
    myIOError = false;
    myIOOperation = false;

    if (myClient != null) {
      myClient.clearTags();
      myClient = null;
    }

    storeState();
    updateStatusBar(false);
  }

  /**
   * Runs the local disconnect inline, with no server calls and no component reload.
   */
  public void testDisconnect(boolean removeData) {
    removeListeners();
    doDisconnect(removeData, false);
    updateStatusBar(false);
  }

  /**
   * Without removeData only this instance detaches and the server data stays. With removeData it
   * uploads the .del file and deletes both archives on the server, and it runs the local cleanup
   * only if all three calls succeed. Other instances then see files.7z missing and disconnect
   * through the DELETE state.
   */
  public void disconnect(boolean removeData) {
    LOG.info("=== Start.disconnect ===");
    removeListeners();

    if (!removeData) {
      doDisconnect(false, true);
      updateStatusBar(false);
      LOG.info("=== End.disconnect ===");
      return;
    }

    myIOOperation = true;
    updateStatusBar(false);
    myExecuteManager.executeOnPooledThread(() -> {
      boolean[] success = {false};
      try {
        LOG.info("=== disconnect.delete_files ===");
        File delFile = new File(myConfigDir, ".del");
        FileUtil.createIfDoesntExist(delFile);
        writeFile(delFile);
        deleteFile("files.7z");
        deleteFile("updates.7z");
        success[0] = true;
      }
      catch (IOException e) {
        LOG.error(e);
      }

      myExecuteManager.invokeLater(() -> {
        if (success[0]) doDisconnect(true, true);
        myIOOperation = false;
        updateStatusBar(false);
        LOG.info("=== End.disconnect ===");
      });
    });
  }
  
  /**
   * Status follows what the server still holds: JBA_NOT_CONNECTED after the data was removed,
   * JBA_THIS_NOT_CONNECTED otherwise. Deleting jba_config also removes caches, status.info and
   * local.changes. Removing the stream provider sends settings back to the IDE's options
   * directory, reloaded when reload is true.
   */
  private void doDisconnect(boolean removeData, boolean reload) {
    try {
      LOG.info("=== doDisconnect ===");
      myEnabledDisabledPlugins = myInstalledUninstalledPlugins = Collections.emptyList();
      myLocalChanges.clean();
      if (removeData) {
        myStatusInfo = StatusInfo.JBA_NOT_CONNECTED;
      }
      else {
        myStatusInfo = StatusInfo.JBA_THIS_NOT_CONNECTED;
      }
      myClient.clearTags();
      FileUtil.delete(myConfigDir);
      setStreamProvider(true, reload);
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }
  
  /**
   * Result of probing the server archives: OLD means nothing new, NEW means a new snapshot, UPDATE
   * means new increments, DELETE means the snapshot is gone, and IO_ERROR means a failed call.
   */
  enum ConnectionState {OLD, NEW, UPDATE, DELETE, IO_ERROR}
  @NotNull
  private ConnectionState getConnectionState() {
    try {
      LOG.info("=== getConnectionState ===");
      Boolean newVersion = getFile("files.7z");
      if (newVersion == null) return ConnectionState.DELETE;
      if (newVersion) return ConnectionState.NEW;
      if (getFile("updates.7z") == Boolean.TRUE) return ConnectionState.UPDATE;
      return ConnectionState.OLD;
    }
    catch (IOException e) {
      logInfo(e);
      return ConnectionState.IO_ERROR;
    }
  }

  /**
   * At startup the provider is installed before the first sync without a reload, and the status
   * bar is asked to create its widget. The rest runs on a pooled thread.
   */
  private void updateConnection(boolean init) {
    try {
      LOG.info("=== Start.updateConnection ===");
      if (init) {
        setStreamProvider(false, false);
      }
      myIOOperation = true;
      updateStatusBar(init);
      myExecuteManager.executeOnPooledThread(() -> doConnection());
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * Runs off the UI thread. NEW re-extracts everything through connectThisInstanceOperation, which
   * finishes the operation itself. The other states are handled on the UI thread: OLD pushes
   * pending local edits, UPDATE applies downloaded increments before pushing, DELETE disconnects
   * locally, and IO_ERROR only ends the operation. Whenever handleUpdates returns true, its async
   * upload clears myIOOperation.
   */
  private void doConnection() {
    LOG.info("=== doConnect ===");
    ConnectionState state = getConnectionState();
    if (state == ConnectionState.NEW) {
      connectThisInstanceOperation(true, true, null);
    }
    else {
      myExecuteManager.invokeLater(() -> {
        if (state == ConnectionState.OLD) {
          if (handleUpdates()) return;
        }
        else if (state == ConnectionState.UPDATE) {
          try {
            updateFiles();
            if (handleUpdates()) return;
          }
          catch (IOException e) {
            LOG.error(e);
          }
        }
        else if (state == ConnectionState.DELETE) {
          removeListeners();
          doDisconnect(false, true);
          // doDisconnect(false, …) leaves JBA_THIS_NOT_CONNECTED; the status is overwritten
          // because the server no longer has a snapshot to connect to.
          myStatusInfo = StatusInfo.JBA_NOT_CONNECTED;
        }

        myIOOperation = false;
        updateStatusBar(false);
        LOG.info("=== End.connect ===");
      });
    }
  }

  /**
   * Rebuilds jba_config from this IDE alone. Settings are saved first so that the option files on
   * disk are current, and the version restarts at "0". The snapshot is uploaded on a pooled
   * thread, and only after a successful upload is the status set to connected and the provider
   * installed. cleanup also deletes the server's updates.7z and .del, so the new snapshot starts
   * with no increments.
   */
  public void connectFirstInstance(boolean cleanup, @Nullable Runnable successRun) {
    try {
      LOG.info("=== Start.connectFirstInstance ===");
      FileUtil.delete(myConfigDir);
      FileUtil.createDirectory(myConfigDir);
      ApplicationManager.getApplication().saveSettings();
      myLocalChanges.clean();
      myClient.clearTags();
      Set<File> index = copyConfigs(KEYMAP_CONVERTER, LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class);
      addPlugins(index);
      addToFile(index, "os", CloudConfigClientUtil.getOS());
      addToFile(index, "version", "0");
      myIOOperation = true;
      updateStatusBar(true);
      myExecuteManager.executeOnPooledThread(() -> {
        boolean[] success = {false};
        try {
          LOG.info("=== connectFirstInstance.pushToServer ===");
          pushToServer(index, cleanup);
          success[0] = true;
        }
        catch (IOException e) {
          LOG.error(e);
        }

        myExecuteManager.invokeLater(() -> {
          if (success[0]) {
            try {
              setConnected();
              setStreamProvider(false, false);
            }
            catch (IOException e) {
              success[0] = false;
              LOG.error(e);
            }
          }
          myIOOperation = false;
          updateStatusBar(false);
          if (success[0] && successRun != null) {
            successRun.run();
          }
          LOG.info("=== End.connectFirstInstance ===");
        });
      });
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * Writes the content into jba_config and records the file in the caller's index, so that the
   * next archive built from that index includes it.
   */
  private void addToFile(@NotNull Set<File> index, @NotNull String name, @NotNull String content) throws IOException {
    File file = new File(myConfigDir, name);
    FileUtil.writeToFile(file, content);
    index.add(file);
  }

  /**
   * Registers each listener only once, guarded by the null checks. A frame activation refreshes
   * only when idle and the status matches JBA_NOT_CONNECTED or JBA_CONNECTED. It is skipped when
   * the frame was deactivated less than one hour (60*60*1000 ms) ago, unless
   * no_delay.jba.cloud.config is set. time starts at 0, so the first activation after registration
   * passes that check.
   */
  private void initListeners() {
    if (myFrameListener == null) {
      FrameStateManager.getInstance().addListener(myFrameListener = new FrameStateListener() {
        long time;
        @Override
        public void onFrameDeactivated() {
          time = System.currentTimeMillis();
        }

        @Override
        public void onFrameActivated() {
          if (!myIOOperation && myStatusInfo.in(StatusInfo.JBA_NOT_CONNECTED, StatusInfo.JBA_CONNECTED)) {
            if (!Boolean.getBoolean("no_delay.jba.cloud.config") && System.currentTimeMillis() - time < 60*60*1000) return;
            if (myStatusInfo == StatusInfo.JBA_CONNECTED) {
              updateConnection(false);
            }
            else {
              updateInitStatus();
            }
          }
        }
      });
    }
    if (myDisablePluginsListener == null) {
      PluginManagerCore.addDisablePluginListener(myDisablePluginsListener = () -> handleDisablePlugins());
    }
    if (myStatePluginListener == null) {
      PluginInstaller.addStateListener(myStatePluginListener = new PluginStateListener() {
        @Override
        public void install(@NotNull IdeaPluginDescriptor descriptor) {
          installPlugin(descriptor);
        }

        @Override
        public void uninstall(@NotNull IdeaPluginDescriptor descriptor) {
          uninstallPlugin(descriptor);
        }
      });
    }
  }

  /**
   * Compares the local baseline with the IDE's disabled list. After ids present in both are
   * dropped, oldPlugins holds ids re-enabled here and newPlugins holds ids newly disabled. For
   * example, a baseline {a, b} and an IDE list {b, c} give old {a} and new {c}, so a is removed
   * from and c added to the shared list. Nothing happens when both sets end up empty.
   */
  private void handleDisablePlugins() {
    try {
      LOG.info("=== Start.DisablePluginHandler ===");
      File localFile = getLocalDisabledPluginsFile();
      Set<String> oldPlugins = new LinkedHashSet<>(FileUtil.loadLines(localFile));
      File sourceFile = getDisabledPluginsFile();
      Set<String> newPlugins = new LinkedHashSet<>(FileUtil.loadLines(sourceFile));
      // remove duplicating plugins
      for (Iterator<String> iterator = newPlugins.iterator(); iterator.hasNext(); ) {
        String id = iterator.next();
        if (oldPlugins.remove(id)) iterator.remove();
      }
      if (oldPlugins.isEmpty() && newPlugins.isEmpty()) return;
      // replace local disabled plugins file on source disabled plugins file
      FileUtil.copyContent(sourceFile, localFile);

      List<String> plugins = loadPlugins("disabled_plugins.txt");
      boolean update = false;
      for (String id : oldPlugins) {
        boolean result = removePlugin(plugins, id);
        update |= result;
        LOG.info("=== DisablePluginHandler.Remove: " + id + " (" + result + ") ===");
      }
      for (String id : newPlugins) {
        boolean result = addPlugin(plugins, id);
        update |= result;
        LOG.info("=== DisablePluginHandler.Add: " + id + " (" + result + ") ===");
      }
      // The shared list is written, and a sync queued, only when some add or remove actually
      // changed it.
      if (update) savePlugins(plugins, "disabled_plugins.txt");
      LOG.info("=== End.DisablePluginHandler ===");
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * Bundled plugins and plugins the repository does not offer are left out of the shared list,
   * which matches what getInstalledPlugins writes when connecting.
   */
  private void installPlugin(@NotNull IdeaPluginDescriptor descriptor) {
    try {
      LOG.info("=== InstallPlugin: " + descriptor + " ===");
      if (descriptor.isBundled()) return;
      String pluginId = descriptor.getPluginId().getIdString();
      if (ContainerUtil.find(getRepositoryPlugins(), remote -> remote.getPluginId().getIdString().equals(pluginId)) == null) return;
      List<String> plugins = loadPlugins("installed_plugins.txt");
      if (addPlugin(plugins, pluginId)) {
        LOG.info("=== InstallPlugin.Add: " + descriptor + " ===");
        savePlugins(plugins, "installed_plugins.txt");
      }
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }
  /**
   * Removes the id from the shared list with no bundled or repository check; an id that is not
   * listed changes nothing.
   */
  private void uninstallPlugin(@NotNull IdeaPluginDescriptor descriptor) {
    try {
      LOG.info("=== UninstallPlugin: " + descriptor + " ===");
      List<String> plugins = loadPlugins("installed_plugins.txt");
      if (removePlugin(plugins, descriptor.getPluginId().getIdString())) {
        LOG.info("=== UninstallPlugin.Remove: " + descriptor + " ===");
        savePlugins(plugins, "installed_plugins.txt");
      }
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }
  
  /**
   * A missing file gives an empty mutable list, so callers can add to it and save it as a new
   * file.
   */
  @NotNull
  private List<String> loadPlugins(String name) throws IOException {
    try {
      return FileUtil.loadLines(new File(myConfigDir, name));
    }
    catch (FileNotFoundException e) {
      return new ArrayList<>();
    }
  }
  
  private void savePlugins(@NotNull List<String> plugins, @NotNull String name) throws IOException {
    savePluginsToFile(plugins, name);
    if (mySavePluginsWithEditConfigs) editConfigFiles(name);
  }
  
  private void savePluginsToFile(@NotNull List<String> plugins, @NotNull String name) throws IOException {
    FileUtil.writeToFile(new File(myConfigDir, name), StringUtil.join(plugins, "\n"));
  }

  /**
   * Returns whether the list changed, so that callers save only on a change; adding an id that is
   * already present is a no-op, which keeps the list free of duplicates.
   */
  private static boolean addPlugin(@NotNull List<String> plugins, @NotNull String pluginId) {
    int index = plugins.indexOf(pluginId);
    if (index == -1) {
      plugins.add(pluginId);
      return true;
    }
    return false;
  }
  
  private static boolean removePlugin(@NotNull List<String> plugins, @NotNull String pluginId) {
    int index = plugins.indexOf(pluginId);
    if (index != -1) {
      plugins.remove(index);
      return true;
    }
    return false;
  }
  
  /**
   * Fields are nulled so that a later initListeners registers fresh listeners.
   */
  private void removeListeners() {
    if (myFrameListener != null) {
      FrameStateManager.getInstance().removeListener(myFrameListener);
      myFrameListener = null;
    }
    if (myDisablePluginsListener != null) {
      PluginManagerCore.removeDisablePluginListener(myDisablePluginsListener);
      myDisablePluginsListener = null;
    }
    if (myStatePluginListener != null) {
      PluginInstaller.removeStateListener(myStatePluginListener);
      myStatePluginListener = null;
    }
  }

  /**
   * Marks the operation as running before going off the UI thread; the worker finishes the
   * operation on the UI thread.
   */
  public void connectThisInstance(boolean reload, boolean saveCaches, @Nullable Runnable successRun) {
    myIOOperation = true;
    updateStatusBar(true);
    myExecuteManager.executeOnPooledThread(() -> {
      connectThisInstanceOperation(reload, saveCaches, successRun);
    });
  }

  /**
   * Runs on a pooled thread. It clears jba_config on the UI thread (keeping caches when saveCaches
   * is set), downloads and extracts the snapshot, then applies increments with deletion enabled.
   * If this OS is new to the store, its keymap files are added and uploaded as an update. The
   * baseline for disabled plugins is reset to the IDE's file, and the instance is then marked
   * connected.
   */
  private void connectThisInstanceOperation(boolean reload, boolean saveCaches, @Nullable Runnable successRun) {
    LOG.info("=== connectThisInstanceOperation ===");
    boolean[] success = {false};
    try {
      myExecuteManager.invokeAndWait(() -> {
        if (saveCaches) {
          File[] files = myConfigDir.listFiles();
          // listFiles returns null when the directory cannot be read, and the loop below relies on
          // an array.
          LOG.assertTrue(files != null);
          for (File file : files) {
            if (!"caches".equals(file.getName())) {
              FileUtil.delete(file);
            }
          }
        }
        else {
          FileUtil.delete(myConfigDir);
          FileUtil.createDirectory(myConfigDir);
        }
        myLocalChanges.clean();
      });

      // The snapshot must exist on the server here. TRUE means a fresh copy was downloaded, and
      // FALSE means the copy already in caches is used.
      LOG.assertTrue(getFile("files.7z") != null);
      extractArchive(myFilesArchive, myConfigDir, false);
      // TRUE and FALSE both mean the server holds updates.7z, while null means it has none and the
      // cached copy was deleted.
      if (getFile("updates.7z") != null) {
        extractArchive(myUpdatesArchive, myConfigDir, true);
      }
      boolean[] write = {false};
      myExecuteManager.invokeAndWait(() -> {
        try {
          File osFile = new File(myConfigDir, "os");
          LOG.assertTrue(osFile.exists());
          List<String> osNames = FileUtil.loadLines(osFile);
          String os = CloudConfigClientUtil.getOS();
          ApplicationManager.getApplication().saveSettings();
          Set<File> index = new LinkedHashSet<>();
          // Example: "os" lists "mac" and this OS is "win". The keymap files are copied under
          // "win." names, "os" becomes "mac\nwin", and both go into updates.7z for upload.
          if (!osNames.contains(os)) {
            index.addAll(copyConfigs(KEYMAP_CONVERTER, KeymapManagerImpl.class));
            osNames.add(os);
            addToFile(index, "os", StringUtil.join(osNames, "\n"));
          }
          FileUtil.copyContent(getDisabledPluginsFile(), getLocalDisabledPluginsFile());
          if (!index.isEmpty()) {
            createUpdates(index);
            write[0] = true;
          }
          success[0] = true;
        }
        catch (IOException e) {
          LOG.error(e);
        }
      });
      if (write[0]) writeUpdates();
    }
    catch (IOException e) {
      success[0] = false;
      LOG.error(e);
    }

    myExecuteManager.invokeLater(() -> {
      if (success[0]) {
        try {
          setConnected();
          setStreamProvider(false, reload);
        }
        catch (IOException e) {
          success[0] = false;
          LOG.error(e);
        }
      }
      // When handleUpdates starts an upload, that upload clears myIOOperation later; otherwise it
      // is cleared here.
      if (!success[0] || !handleUpdates()) {
        myIOOperation = false;
        updateStatusBar(false);
      }
      if (success[0] && successRun != null) {
        successRun.run();
      }
      LOG.info("=== End.connectThisInstanceOperation ===");
    });
  }
  
  /**
   * Runs on the UI thread. Pending local edits are folded into updates.7z and the new.updates
   * marker is created. The marker stays until an upload succeeds, so a later call retries the
   * upload even when there are no new edits. Returns true when an upload was started, and the
   * caller must then leave myIOOperation to it.
   */
  private boolean handleUpdates() {
    try {
      File newUpdates = new File(myConfigDir, "new.updates");
      Set<File> index = myLocalChanges.getFiles();
      if (!index.isEmpty()) {
        LOG.info("=== End.Update: " + index + " ===");
        createUpdates(index);
        myLocalChanges.clean();
        FileUtil.createIfDoesntExist(newUpdates);
      }
      if (!newUpdates.exists()) return false;
      myExecuteManager.executeOnPooledThread(() -> {
        boolean[] write = {false};
        try {
          writeUpdates();
          write[0] = true;
        }
        catch (IOException e) {
          logInfo(e);
        }
        myExecuteManager.invokeLater(() -> {
          if (write[0]) {
            FileUtil.delete(newUpdates);
          }
          myIOOperation = false;
          updateStatusBar(false);
        });
      });
      return true;
    }
    catch (IOException e) {
      LOG.error(e);
      return false;
    }
  }

  /**
   * Bumps the version, for example "4" to "5", and adds it to the index. An existing updates.7z is
   * extracted into caches/temp, and its entries whose relative path (such as
   * "/disabled_plugins.txt") is not in the index are written first, followed by the indexed files.
   * Extraction applies filterOsName, so only this OS's entries and entries without an OS prefix
   * carry over.
   */
  private void createUpdates(@NotNull Set<File> index) throws IOException {
    addToFile(index, "version", plusOne(FileUtil.loadFile(new File(myConfigDir, "version"))));
    String configPrefix = myConfigDir.getAbsolutePath();
    if (myUpdatesArchive.exists()) {
      File temp = new File(myCachesDir, "temp");
      FileUtil.delete(temp);
      extractArchive(myUpdatesArchive, temp, false);
      int configPrefixLength = configPrefix.length();
      Set<String> newUpdate = ContainerUtil.map2Set(index, file -> {
        String path = file.getAbsolutePath();
        assert path.startsWith(configPrefix);
        return path.substring(configPrefixLength);
      });
      Set<File> oldUpdate = new LinkedHashSet<>();
      String oldUpdatePrefix = temp.getAbsolutePath();
      collectFiles(temp, oldUpdatePrefix, oldUpdate, newUpdate);
      try (SevenZOutputFile archive = new SevenZOutputFile(myUpdatesArchive)) {
        addToArchive(archive, oldUpdate, oldUpdatePrefix);
        addToArchive(archive, index, configPrefix);
      }
      FileUtil.delete(temp);
    }
    else {
      createArchive(index, myUpdatesArchive, configPrefix);
    }
  }
  /**
   * Uploads the local updates.7z under its own file name.
   */
  private void writeUpdates() throws IOException {
    writeFile(myUpdatesArchive);
  }

  /**
   * Walks the tree recursively. Names are the path after the prefix, including the leading
   * separator, so they match the form createUpdates builds from the index.
   */
  private static void collectFiles(@NotNull File dir, @NotNull String prefix, @NotNull Set<File> result, @NotNull Set<String> excludes) {
    File[] files = dir.listFiles();
    if (files == null) return;
    int prefixLength = prefix.length();
    for (File file : files) {
      if (file.isDirectory()) {
        collectFiles(file, prefix, result, excludes);
      }
      else {
        String path = file.getAbsolutePath();
        assert path.startsWith(prefix);
        String name = path.substring(prefixLength);
        if (!excludes.contains(name)) {
          result.add(file);
        }
      }
    }
  }
  
  /**
   * For each storage class, copies its options file into jba_config under the converted name. If
   * the spec names an export directory, that directory is copied too, but only files its scheme
   * manager can read. Missing sources are skipped. Returns every copied file, to be archived.
   */
  @NotNull
  private Set<File> copyConfigs(@NotNull Function2<Class, String, String> nameConverter, @NotNull Class... storageClasses) throws IOException {
    Set<File> index = new LinkedHashSet<>();
    File optionsDir = new File(myIdeConfigPath, "options");
    
    for (Class storageClass : storageClasses) {
      State spec = StoreUtil.getStateSpec(storageClass);
      LOG.assertTrue(spec != null);

      String inputName = CloudConfigStreamProviderKt.getFileConfig(spec);
      File inputFile = new File(optionsDir, inputName);
      if (inputFile.exists() && inputFile.isFile()) {
        String outName = nameConverter.invoke(storageClass, inputName);
        File outFile = new File(myConfigDir, outName);
        FileUtil.copyContent(inputFile, outFile);
        index.add(outFile);
      }
      
      String schemeDir = spec.additionalExportFile();
      if (!schemeDir.isEmpty()) {
        File dir = new File(myIdeConfigPath, schemeDir);
        if (dir.exists() && dir.isDirectory()) {
          SchemeManagerImpl scheme = findScheme(schemeDir);
          String schemeOutDir = nameConverter.invoke(storageClass, schemeDir);
          FileUtil.copyDir(dir, new File(myConfigDir, schemeOutDir), file -> {
            String fileName = file.getName();
            boolean success = scheme.canRead(fileName);
            if (success) {
              index.add(new File(myConfigDir, schemeOutDir + File.separator + fileName));
            }
            return success;
          });
        }
      }
    }
    
    return index;
  }

  private void addPlugins(@NotNull Set<File> index) throws IOException {
    // The IDE's disabled list becomes both the local baseline and the shared disabled_plugins.txt,
    // so the first handleDisablePlugins call sees no difference.
    String content = FileUtil.loadFile(getDisabledPluginsFile());
    FileUtil.writeToFile(getLocalDisabledPluginsFile(), content);
    File file = new File(myConfigDir, "disabled_plugins.txt");
    FileUtil.writeToFile(file, content);
    index.add(file);

    // Writes one line per descriptor returned by getInstalledPlugins, joined with newlines.
    addToFile(index, "installed_plugins.txt", StringUtil.join(getInstalledPlugins(), "\n"));
  }

  /**
   * Starts from loaded plugins plus plugins installed in this session, drops deleted and bundled
   * ones, and keeps only those the repository lists. The repository is queried only when something
   * is left.
   */
  @NotNull
  private static List<IdeaPluginDescriptor> getInstalledPlugins() throws IOException {
    List<IdeaPluginDescriptor> plugins = new ArrayList<>();
    ContainerUtil.addAll(plugins, PluginManagerCore.getPlugins());
    plugins.addAll(InstalledPluginsState.getInstance().getInstalledPlugins());
    plugins = ContainerUtil.filter(plugins, descriptor -> {
      if (descriptor instanceof IdeaPluginDescriptorImpl && ((IdeaPluginDescriptorImpl)descriptor).isDeleted()) return false; 
      return !descriptor.isBundled();
    });

    if (!plugins.isEmpty()) {
      List<IdeaPluginDescriptor> repositoryPlugins = getRepositoryPlugins();
      plugins = ContainerUtil.filter(plugins, local -> {
        PluginId id = local.getPluginId();
        return ContainerUtil.find(repositoryPlugins, remote -> remote.getPluginId().compareTo(id) == 0) != null;
      });
    }
    return plugins;
  }
  
  /**
   * Loads the repository list on a pooled thread and blocks the caller until it arrives. A
   * successful result is cached for the rest of the session, while a failure leaves the cache null
   * so the next call retries, returning an empty list meanwhile.
   */
  @NotNull
  private static List<IdeaPluginDescriptor> getRepositoryPlugins() {
    if (ourRepositoryPlugins == null) {
      try {
        ourRepositoryPlugins = ApplicationManager.getApplication().executeOnPooledThread(() -> RepositoryHelper.loadPlugins(null)).get();
      }
      catch (InterruptedException | ExecutionException e) {
        logInfo(e);
      }
    }
    return ourRepositoryPlugins == null ? Collections.emptyList() : ourRepositoryPlugins; 
  }
  
  /**
   * During startup the recomputation is posted with invokeLater and its errors are logged;
   * otherwise it runs inline and its errors propagate.
   */
  private void updatePluginsLaterIfNeeded(@Nullable Set<String> changedFiles) throws IOException {
    if (myBeforeApplicationLoadedStart) {
      ApplicationManager.getApplication().invokeLater(() -> safeUpdatePlugins(changedFiles, true));
    }
    else {
      updatePlugins(changedFiles, true);
    }
  }

  private void safeUpdatePlugins(@Nullable Set<String> changedFiles, boolean autoUpdatePlugins) {
    try {
      updatePlugins(changedFiles, autoUpdatePlugins);
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * Session-wide cache filled by getRepositoryPlugins; null means not loaded yet or the last load
   * failed.
   */
  private static List<IdeaPluginDescriptor> ourRepositoryPlugins;
  /**
   * Recomputes both lists without auto-applying, so calls made from executePlugins do not start
   * executePlugins again.
   */
  private void manualUpdatePlugins() {
    safeUpdatePlugins(null, false);
  }
  /**
   * changedFiles null means check both lists. An empty set, or one naming neither list file,
   * returns at once and keeps the current pending actions. For the disabled list, an id only in
   * the IDE's file becomes Enable and one only in the shared file becomes Disable. For example,
   * IDE {a} with shared {a, b} yields b Disable.
   */
  private void updatePlugins(@Nullable Set<String> changedFiles, boolean autoUpdatePlugins) throws IOException {
    boolean checkDisabled = true;
    boolean checkInstalled = true;
    if (changedFiles != null) {
      if (changedFiles.isEmpty()) return;
      checkDisabled = changedFiles.contains("disabled_plugins.txt");
      checkInstalled = changedFiles.contains("installed_plugins.txt");
      if (!checkDisabled && !checkInstalled) return;
    }

    Map<String, IdeaPluginDescriptor> plugins = ContainerUtil.map2Map(PluginManagerCore.getPlugins(), descriptor -> Pair.create(descriptor.getPluginId().getIdString(), descriptor));
    
    if (checkDisabled) {
      myEnabledDisabledPlugins = new ArrayList<>();
      Set<String> oldPlugins = new LinkedHashSet<>(FileUtil.loadLines(getDisabledPluginsFile()));
      mergePlugins(myEnabledDisabledPlugins, plugins, oldPlugins, PluginState.Enable, "disabled_plugins.txt", PluginState.Disable);
    }
    if (checkInstalled) {
      myInstalledUninstalledPlugins = new ArrayList<>();
      Set<String> oldPlugins = new LinkedHashSet<>();
      for (IdeaPluginDescriptor descriptor : getInstalledPlugins()) {
        oldPlugins.add(descriptor.getPluginId().getIdString());
      }
      // Locally installed ids missing from the shared list become Uninstall. Shared-only ids
      // become Install, with the repository's descriptor since they are not installed here.
      for (IdeaPluginDescriptor remote : getRepositoryPlugins()) plugins.putIfAbsent(remote.getPluginId().getIdString(), remote);
      mergePlugins(myInstalledUninstalledPlugins, plugins, oldPlugins, PluginState.Uninstall, "installed_plugins.txt", PluginState.Install);
    }
    updateStatusBar(false);
    if (autoUpdatePlugins && myAutoUpdatePlugins) executePlugins();
  }

  /**
   * After ids present in both sets are dropped, ids left only locally get oldState and ids left
   * only in the shared file get newState. Ids with no descriptor in the map are skipped, so they
   * never appear as actions. oldPlugins is modified by the caller-visible removal.
   */
  private void mergePlugins(@NotNull List<Pair<IdeaPluginDescriptor, PluginState>> result, @NotNull Map<String, IdeaPluginDescriptor> plugins, 
                            @NotNull Set<String> oldPlugins, @NotNull PluginState oldState, @NotNull String newPluginsName, @NotNull PluginState newState) 
                            throws IOException {
    Set<String> newPlugins = new LinkedHashSet<>(loadPlugins(newPluginsName));
    // remove duplicating plugins
    for (Iterator<String> iterator = newPlugins.iterator(); iterator.hasNext(); ) {
      String id = iterator.next();
      if (oldPlugins.remove(id)) {
        iterator.remove();
      }
    }
    for (String pluginId : oldPlugins) {
      IdeaPluginDescriptor descriptor = plugins.get(pluginId);
      if (descriptor != null) {
        result.add(Pair.create(descriptor, oldState));
      }
    }
    for (String pluginId : newPlugins) {
      IdeaPluginDescriptor descriptor = plugins.get(pluginId);
      if (descriptor != null) {
        result.add(Pair.create(descriptor, newState));
      }
    }
  }

  /**
   * Applies both pending lists together, enable/disable actions first, in one pass.
   */
  public void executePlugins() {
    List<Pair<IdeaPluginDescriptor, PluginState>> executeList = new ArrayList<>(myEnabledDisabledPlugins);
    executeList.addAll(myInstalledUninstalledPlugins);
    executePlugins(executeList);
  }

  /**
   * Disable and enable take effect at once, uninstalls are marked and prepared, and installs are
   * gathered for a background download. states[0] records an enable or disable, states[1] an
   * uninstall and states[2] an install. With nothing to install, disabled_plugins.txt is queued
   * for sync, both lists are recomputed and shutdownOrRestartApp is called.
   */
  public void executePlugins(@NotNull List<Pair<IdeaPluginDescriptor, PluginState>> executeList) {
    if (executeList.isEmpty()) return;
    List<IdeaPluginDescriptor> installList = new ArrayList<>();
    // An array, so that the anonymous task below can read and update the flags after this method
    // returns.
    boolean[] states = {false, false, false};
    try {
      mySavePluginsWithEditConfigs = false;
      for (Pair<IdeaPluginDescriptor, PluginState> info : executeList) {
        IdeaPluginDescriptor descriptor = info.first;
        PluginState state = info.second;
        if (state == PluginState.Install) {
          installList.add(descriptor);
        }
        else if (state == PluginState.Uninstall) {
          try {
            assert descriptor instanceof IdeaPluginDescriptorImpl;
            ((IdeaPluginDescriptorImpl)descriptor).setDeleted(true);
            PluginInstaller.prepareToUninstall(descriptor.getPluginId());
            states[1] = true;
          }
          catch (IOException e) {
            PluginManagerMain.LOG.error(e);
          }
        }
        else if (state == PluginState.Disable) {
          PluginManagerCore.disablePlugin(descriptor.getPluginId().getIdString());
          states[0] = true;
        }
        else {
          PluginManagerCore.enablePlugin(descriptor.getPluginId().getIdString());
          states[0] = true;
        }
      }
    }
    finally {
      mySavePluginsWithEditConfigs = true;
    }
    if (installList.isEmpty()) {
      editConfigFiles("disabled_plugins.txt");
      manualUpdatePlugins();
      PluginManagerConfigurable.shutdownOrRestartApp();
    }
    else {
      // run downloads on a background thread, and onFinished runs afterwards in either outcome.
      // Downloaded plugins are installed only when onSuccess was reached, which the task framework
      // calls when run ended without cancellation or an exception.
      ProgressManager.getInstance().run(new Task.Backgroundable(null, "Download JBA Cloud Shared Plugins") {
        final List<PluginDownloader> myDownloaders = new ArrayList<>();
        boolean mySuccess;
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          for (IdeaPluginDescriptor descriptor : installList) {
            try {
              PluginDownloader downloader = PluginDownloader.createDownloader(descriptor);
              if (downloader.prepareToInstall(indicator)) {
                myDownloaders.add(downloader);
              }
            }
            catch (IOException e) {
              PluginManagerMain.LOG.error(e);
            }
          }
        }

        @Override
        public void onSuccess() {
          mySuccess = true;
        }

        @Override
        public void onFinished() {
          if (mySuccess) {
            try {
              mySavePluginsWithEditConfigs = false;
              for (PluginDownloader downloader : myDownloaders) {
                try {
                  downloader.install();
                  states[2] = true;
                }
                catch (IOException e) {
                  PluginManagerMain.LOG.error(e);
                }
              }
            }
            finally {
              mySavePluginsWithEditConfigs = true;
            }
          }
          // With nothing applied, only the lists are recomputed and no restart is asked for.
          // Otherwise the shared files to sync follow the flags, for example enable/disable plus
          // install, [true, false, true], sync both files.
          if (!states[0] && !states[1] && !states[2]) {
            manualUpdatePlugins();
            return;
          }
          if (states[0] && !states[1] && !states[2]) {
            editConfigFiles("disabled_plugins.txt");
          }
          else if (!states[0] && (states[1] || states[2])) {
            editConfigFiles("installed_plugins.txt");
          }
          else {
            editConfigFiles("disabled_plugins.txt", "installed_plugins.txt");
          }
          manualUpdatePlugins();
          PluginManagerConfigurable.shutdownOrRestartApp();
        }
      });
    }
  }
  
  /**
   * Returns the first scheme manager whose file spec equals fileSpec, or null when none matches.
   */
  @NotNull
  private static SchemeManagerImpl findScheme(@NotNull String fileSpec) {
    Ref<SchemeManagerImpl> result = new Ref<>();
    ((SchemeManagerFactoryBase)SchemeManagerFactory.getInstance()).process(new Function1<SchemeManagerImpl<Scheme, ? extends Scheme>, Unit>() {
      @Override
      public Unit invoke(SchemeManagerImpl<Scheme, ? extends Scheme> manager) {
        if (result.isNull() && fileSpec.equals(manager.getFileSpec())) {
          result.set(manager);
        }
        return null;
      }
    });
    return result.get();
  }
  
  /**
   * Archive entry names are relative to jba_config, and cleanup removes the server's increments
   * and deletion marker before the new snapshot is uploaded.
   */
  private void pushToServer(@NotNull Set<File> index, boolean cleanup) throws IOException {
    if (cleanup) {
      deleteFile("updates.7z");
      deleteFile(".del");
    }
    createArchive(index, myFilesArchive, myConfigDir.getAbsolutePath());
    writeFile(myFilesArchive);
  }

  /**
   * Persists the status and the auto-update flag so that the next start takes the connected path
   * in beforeApplicationLoaded.
   */
  private void setConnected() throws IOException {
    myStatusInfo = StatusInfo.JBA_CONNECTED;
    storeStateIO();
    storeAutoUpdatePlugins();
  }

  /**
   * During startup the update is posted with invokeLater instead of run inline.
   */
  private void updateStatusBar(boolean create) {
    if (myBeforeApplicationLoadedStart) {
      ApplicationManager.getApplication().invokeLater(() -> myStatusBarManager.update(create));
    }
    else {
      myStatusBarManager.update(create);
    }
  }

  /**
   * Names are always recorded in local.changes. While a sync runs, this returns, and the names
   * wait for a later doConnection to fold them in. Otherwise it marks a sync as running and
   * schedules doConnection one second later, so that several edits within that second share one
   * upload.
   */
  public void editConfigFiles(@NotNull String... fileNames) {
    try {
      LOG.info("=== Start.Edit: " + Arrays.toString(fileNames) + " |" + myIOOperation + "| ===");
      myLocalChanges.addFiles(fileNames);
      if (myIOOperation) return;
      myIOOperation = true;
      updateStatusBar(false);
      myExecuteManager.schedule(this::doConnection, 1, TimeUnit.SECONDS);
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  /**
   * Example: "4" becomes "5". Text that is not a number throws NumberFormatException.
   */
  @NotNull
  private static String plusOne(@NotNull String value) {
    return Integer.toString(Integer.parseInt(value) + 1);
  }
  
  /**
   * Variant of storeStateIO that logs a failure instead of throwing it.
   */
  private void storeState() {
    try {
      storeStateIO();
    }
    catch (IOException e) {
      logInfo(e);
    }
  }

  private void storeStateIO() throws IOException {
    FileUtil.writeToFile(myStatusFile, myStatusInfo.name());
  }
  
  private void storeAutoUpdatePlugins() {
    try {
      FileUtil.writeToFile(myAutoUpdatePluginsFile, myAutoUpdatePlugins ? "1" : "0");
    }
    catch (IOException e) {
      logInfo(e);
    }
  }

  /**
   * noProvider true detaches the provider so settings come from the IDE's options directory; false
   * attaches a provider over jba_config and registers the listeners. reload re-reads keymap,
   * colors and look-and-feel from that directory. Pending plugin actions are cleared on detach and
   * recomputed on attach.
   */
  private void setStreamProvider(boolean noProvider, boolean reload) throws IOException {
    StreamProvider streamProvider = noProvider ? null : new CloudConfigStreamProvider(myConfigDir, this);
    getStateStorageManager().setStreamProvider(streamProvider);

    if (!noProvider) initListeners();
    if (reload) {
      File optionsDir = noProvider ? new File(myIdeConfigPath, "options") : myConfigDir;
      reloadComponents(optionsDir, !noProvider, null, KeymapManagerImpl.class, EditorColorsManagerImpl.class, LafManagerImpl.class);
    }
    if (noProvider) {
      myEnabledDisabledPlugins = myInstalledUninstalledPlugins = Collections.emptyList();
    }
    else {
      updatePluginsLaterIfNeeded(null);
    }
  }

  /**
   * Applies the downloaded increments with change tracking. Local edits to the same names are
   * dropped, so the server's version is not overwritten by the next push. Components reload only
   * if something changed, and the plugin lists are rechecked against those names.
   */
  private void updateFiles() throws IOException {
    LOG.info("=== Update Files ===");
    Set<String> changedFiles = new HashSet<>();
    extractArchive(myUpdatesArchive, myConfigDir, changedFiles);
    myLocalChanges.removeFiles(changedFiles);
    if (!changedFiles.isEmpty()) {
      reloadComponents(myConfigDir, true, changedFiles, KeymapManagerImpl.class, EditorColorsManagerImpl.class, LafManagerImpl.class);
    }
    updatePluginsLaterIfNeeded(changedFiles);
  }

  /**
   * Does nothing in unit test mode. Each storage is told whether its file exists. Its component,
   * and its scheme manager when its export directory is listed, are reinitialized only if the file
   * or directory is in changedFiles, or on a full reload (null). Look-and-feel and color scheme
   * are re-applied afterwards. updatedFrom is called for every listed class, even unchanged ones.
   */
  private static void reloadComponents(@NotNull File optionsDir, boolean streamProvider, @Nullable Set<String> changedFiles, @NotNull Class...storageClasses) {
    if (ApplicationManager.getApplication().isUnitTestMode()) return;
    
    Set<String> componentNames = new LinkedHashSet<>();
    Set<StateStorage> changedStorages = new HashSet<>();
    List<SchemeManagerImpl> schemes = new ArrayList<>();
    StateStorageManagerImpl storageManager = getStateStorageManager();
    for (Class storageClass : storageClasses) {
      State spec = StoreUtil.getStateSpec(storageClass);
      LOG.assertTrue(spec != null);

      boolean addComponent = false;
      String schemeDir = spec.additionalExportFile();
      if (schemeDir.length() > 0 && (changedFiles == null || changedFiles.contains(schemeDir))) {
        schemes.add(findScheme(schemeDir));
        addComponent = true;
      }

      String name = CloudConfigStreamProviderKt.getFileConfig(spec);
      boolean exists = new File(optionsDir, name).exists();
      StateStorage storage = storageManager.findCachedFileStorage(name);
      LOG.assertTrue(storage instanceof XmlElementStorage);
      changedStorages.add(storage);
      ((XmlElementStorage)storage).updatedFrom(componentNames, !exists, streamProvider);
      if (addComponent || changedFiles == null || changedFiles.contains(name)) {
        componentNames.add(spec.name());
      }
    }

    for (SchemeManagerImpl scheme : schemes) {
      scheme.reload();
    }

    Application application = ApplicationManager.getApplication();
    ComponentStoreImpl store = (ComponentStoreImpl)ServiceKt.getStateStore(application);

    Collection<String> notReloadableComponents = store.getNotReloadableComponents(componentNames);
    // Every component named here is expected to support reinitialization.
    LOG.assertTrue(notReloadableComponents.isEmpty());

    StateStorageBaseKt.runBatchUpdate(application.getMessageBus(), new Function0<Object>() {
      @Override
      public Object invoke() {
        //noinspection unchecked
        store.reinitComponents(componentNames, changedStorages, notReloadableComponents);
        return null;
      }
    });
    
    if (UIUtil.isUnderDarcula()) {
      DarculaInstaller.install();
    } else {
      DarculaInstaller.uninstall();
    }
    ((EditorColorsManagerImpl)EditorColorsManager.getInstance()).schemeChangedOrSwitched(null);

    LOG.info("=== Reload components: " + componentNames + " ===");
  }

  /**
   * True only when a provider is installed and reports itself enabled.
   */
  private static boolean isStreamProviderEnabled() {
    StreamProvider provider = getStateStorageManager().getStreamProvider();
    return provider != null && provider.getEnabled();
  }

  @NotNull
  public static StateStorageManagerImpl getStateStorageManager() {
    return (StateStorageManagerImpl)ServiceKt.getStateStore(ApplicationManager.getApplication()).getStateStorageManager();
  }

  /**
   * Prefixes recognized as OS-specific by filterOsName.
   */
  private static final String[] OS_NAMES = {"mac", "win", "linux", "freebsd", "unix", "unknown"};

  /**
   * Keeps names carrying this OS's prefix and names with none of the known prefixes, and drops the
   * rest. With getOS() as "linux", "linux.keymaps/a.xml" and "os" are kept while
   * "mac.keymaps/a.xml" is dropped.
   */
  private static boolean filterOsName(@NotNull String fileName) {
    if (!fileName.startsWith(CloudConfigClientUtil.getOS() + ".")) {
      for (String name : OS_NAMES) {
        if (fileName.startsWith(name + ".")) return false;
      }
    }
    return true;
  }

  /**
   * Creates the parent directories, and any existing archive at outFile is replaced.
   */
  public static void createArchive(@NotNull Set<File> files, @NotNull File outFile, @NotNull String prefix) throws IOException {
    FileUtil.createParentDirs(outFile);
    try (SevenZOutputFile archive = new SevenZOutputFile(outFile)) {
      addToArchive(archive, files, prefix);
    }
  }

  /**
   * Entry names are paths relative to prefix with '/' separators. For example, the prefix
   * /cfg/jba_config and the file /cfg/jba_config/win.keymaps/a.xml give "win.keymaps/a.xml". A
   * file that no longer exists gets an empty entry, which the extractors treat as a deletion. Each
   * file is read whole into memory.
   */
  private static void addToArchive(SevenZOutputFile archive, @NotNull Set<File> files, @NotNull String prefix) throws IOException {
    prefix = prefix + File.separator;
    int length = prefix.length();
    for (File file : files) {
      String path = file.getAbsolutePath();
      assert path.startsWith(prefix);
      String name = path.substring(length);
      if (File.separatorChar != '/') name = name.replace(File.separatorChar, '/');
      SevenZArchiveEntry entry = archive.createArchiveEntry(file, name);
      archive.putArchiveEntry(entry);
      if (file.exists() && file.isFile()) {
        archive.write(FileUtil.loadFileBytes(file));
      }
      archive.closeArchiveEntry();
    }
  }

  /**
   * Skips directory entries and entries for other operating systems. With delete set, a zero-size
   * entry removes the file; without it, the file is written empty. Sizes are cast to int.
   */
  private static void extractArchive(@NotNull File archiveFile, @NotNull File outDir, boolean delete) throws IOException {
    try (SevenZFile archive = new SevenZFile(archiveFile)) {
      while(true) {
        SevenZArchiveEntry entry = archive.getNextEntry();
        if (entry == null) break;

        if (!entry.isDirectory() && filterOsName(entry.getName())) {
          File file = getEntryFile(outDir, entry.getName());
          int size = (int)entry.getSize();
          if (delete && size == 0) {
            FileUtil.delete(file);
          }
          else {
            byte[] bytes = CloudConfigClientUtil.loadBytes(archive, size);
            FileUtil.writeToFile(file, bytes);
          }
        }
      }
    }
  }

  /**
   * Zero-size entries delete an existing file before any OS filtering. Other entries are written
   * only when their bytes differ from the file. A changed "version" is written but not reported. A
   * reported name containing '/' also adds its first segment, so "win.keymaps/a.xml" adds
   * "win.keymaps" too.
   */
  private static void extractArchive(@NotNull File archiveFile, @NotNull File outDir, @NotNull Set<String> changedFiles) throws IOException {
    try (SevenZFile archive = new SevenZFile(archiveFile)) {
      while(true) {
        SevenZArchiveEntry entry = archive.getNextEntry();
        if (entry == null) break;
        if ( !entry.isDirectory()) {
          String fileName = entry.getName();
          File file = getEntryFile(outDir, fileName);
          int size = (int)entry.getSize();

          boolean change = false;
          if (size == 0) {
            if (file.exists()) {
              FileUtil.delete(file);
              change = true;
              LOG.info("=== Update File(Delete): " + fileName + " ===");
            }
          }
          else {
            if (filterOsName(fileName)) {
              byte[] oldBytes = file.isFile() && file.exists() ? FileUtil.loadFileBytes(file) : null;
              byte[] newBytes = CloudConfigClientUtil.loadBytes(archive, size);
              if (!Arrays.equals(newBytes, oldBytes)) {
                FileUtil.writeToFile(file, newBytes);
                if (!"version".equals(fileName)) {
                  change = true;
                  LOG.info("=== Update File(Edit): " + fileName + " ===");
                }
              }
            }
          }
          if (change) {
            changedFiles.add(fileName);
            String dirName = StringUtil.substringBefore(fileName, "/");
            if (dirName != null) {
              changedFiles.add(dirName);
            }
          }
        }
      }
    }
  }

  /**
   * Rejects an entry whose canonical path leaves outDir, such as "../x", with an IOException that
   * ends the extraction.
   */
  @NotNull
  private static File getEntryFile(@NotNull File outDir, @NotNull String name) throws IOException {
    File file = new File(outDir, name);
    if (!file.getCanonicalFile().toPath().startsWith(outDir.getCanonicalFile().toPath())) {
      throw new IOException("Archive entry is outside of the target directory: " + name);
    }
    return file;
  }

  /**
   * Every remote name gets the CloudConfigClientUtil.getName() prefix. myIOError follows the
   * result, and network statistics are saved even when the call fails.
   */
  @NotNull
  private List<String> listFiles(@NotNull String file) throws IOException {
    try {
      List<String> result = myClient.list(CloudConfigClientUtil.getName() + file);
      myNetworkStatistics.addBytes(result);
      myIOError = false;
      return result;
    }
    catch (IOException e) {
      myIOError = true;
      throw e;
    }
    finally {
      myNetworkStatistics.save();
    }
  }
  
  /**
   * Returns null when the server has no such file, and deletes the stale cached copy. TRUE means a
   * stream arrived and was copied to caches/name, and FALSE means the client returned no stream.
   * Any other failure sets myIOError and throws.
   */
  @Nullable
  private Boolean getFile(@NotNull String name) throws IOException {
    File file = new File(myCachesDir, name);
    InputStream stream = null;
    try {
      stream = myClient.read(CloudConfigClientUtil.getName() + name);
      myIOError = false;
    }
    catch (FileNotFoundException ignored) {
      FileUtil.delete(file);
      return null;
    }
    catch (IOException e) {
      myIOError = true;
      throw e;
    }
    
    if (stream != null) {
      FileUtil.createParentDirs(file);
      try (InputStream inputStream = stream; OutputStream outputStream = new FileOutputStream(file)) {
        FileUtil.copy(inputStream, outputStream);
        myNetworkStatistics.addBytes(file);
        myIOError = false;
      }
      catch (IOException e) {
        LOG.error(e);
        myIOError = true;
        throw e;
      }
      finally {
        myNetworkStatistics.save();
      }
      return Boolean.TRUE;
    }
    else {
      return Boolean.FALSE;
    }
  }
  
  /**
   * Uploads under the file's simple name, so caches/files.7z is stored as the getName() prefix
   * plus "files.7z", whatever its directory.
   */
  private void writeFile(@NotNull File file) throws IOException {
    try (InputStream stream = new FileInputStream(file)) {
      myClient.write(CloudConfigClientUtil.getName() + file.getName(), stream);
      myNetworkStatistics.addBytes(file);
      myIOError = false;
    }
    catch (IOException e) {
      myIOError = true;
      throw e;
    }
    finally {
      myNetworkStatistics.save();
    }
  }
  
  /**
   * A failure, including a missing file, sets myIOError and propagates to the caller.
   */
  private void deleteFile(@NotNull String file) throws IOException {
    try {
      myClient.delete(CloudConfigClientUtil.getName() + file);
      myIOError = false;
    }
    catch (IOException e) {
      myIOError = true;
      throw e;
    }
  }

  /**
   * Creates the file empty when it is missing, so that loadLines and copyContent callers find a
   * file.
   */
  @NotNull
  private File getDisabledPluginsFile() {
    File file = new File(myIdeConfigPath, "disabled_plugins.txt");
    FileUtil.createIfDoesntExist(file);
    return file;
  }

  @NotNull
  private File getLocalDisabledPluginsFile() {
    return new File(myConfigDir, LOCAL_DISABLED_PLUGINS_FILENAME);
  }

  /**
   * Tests log at info level; elsewhere the exception is reported as an error.
   */
  private static void logInfo(@NotNull Exception e) {
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      LOG.info(e);
    }
    else {
      LOG.error(e);
    }
  }

  /**
   * Runs every action inline on the caller's thread and ignores delays, so a test flow finishes
   * before the public method returns.
   */
  private static class TestExecuteManager extends ExecuteManager {
    @Override
    public void executeOnPooledThread(@NotNull Runnable action) {
      action.run();
    }

    @Override
    public void invokeAndWait(@NotNull Runnable runnable) {
      runnable.run();
    }

    @Override
    public void invokeLater(@NotNull Runnable runnable) {
      runnable.run();
    }

    @Override
    public void runProcessWithProgressSynchronously(@NotNull Runnable process,
                                                    @Nls @NotNull String progressTitle,
                                                    boolean canBeCanceled,
                                                    @Nullable Project project) {
      process.run();
    }

    @Override
    public void schedule(Runnable command, long delay, TimeUnit unit) {
      command.run();
    }
  }

  /**
   * Delegates to the application's pooled threads, UI-thread invocation, progress dialogs and
   * JobScheduler.
   */
  private static class ExecuteManager {
    public void executeOnPooledThread(@NotNull Runnable action) {
      ApplicationManager.getApplication().executeOnPooledThread(action);
    }

    public void invokeAndWait(@NotNull Runnable runnable) {
      ApplicationManager.getApplication().invokeAndWait(runnable);
    }

    public void invokeLater(@NotNull Runnable runnable) {
      ApplicationManager.getApplication().invokeLater(runnable);
    }

    public void runProcessWithProgressSynchronously(@NotNull Runnable process,
                                                    @Nls @NotNull String progressTitle,
                                                    boolean canBeCanceled,
                                                    @Nullable Project project) {
      ProgressManager.getInstance().runProcessWithProgressSynchronously(process, progressTitle, canBeCanceled, project);
    }

    public void schedule(Runnable command, long delay, TimeUnit unit) {
      JobScheduler.getScheduler().schedule(command, delay, unit);
    }
  }

  /**
   * Insertion-ordered set of names relative to jba_config, mirrored to local.changes after each
   * change so the set survives restarts.
   */
  private class LocalChanges {
    private final Set<String> myFiles = new LinkedHashSet<>();
    private final File myFile = new File(myConfigDir, "local.changes");

    public void load() {
      try {
        if (myFile.exists()) {
          myFiles.addAll(FileUtil.loadLines(myFile));
          LOG.info("=== Local Changes: " + myFiles + " ===");
        }
      }
      catch (IOException e) {
        LOG.error(e);
      }        
    }

    public void addFiles(@NotNull String... fileNames) throws IOException {
      // Writes the file only when at least one name was new.
      if (Collections.addAll(myFiles, fileNames)) {
        save();
      }
    }
    
    @NotNull
    public Set<File> getFiles() {
      Set<File> files = new LinkedHashSet<>();
      for (String file : myFiles) {
        files.add(new File(myConfigDir, file));
      }
      return files;
    }
    
    /**
     * When the set becomes empty the file is deleted rather than written empty, so a later load
     * finds nothing.
     */
    public void removeFiles(@NotNull Set<String> files) throws IOException {
      myFiles.removeAll(files);
      if (myFiles.isEmpty()) {
        FileUtil.delete(myFile);
      }
      else {
        save();
      }
    }

    private void save() throws IOException {
      FileUtil.writeToFile(myFile, StringUtil.join(myFiles, "\n"));
    }

    /**
     * Clears memory and disk together; every connect and disconnect path calls it.
     */
    public void clean() {
      myFiles.clear();
      FileUtil.delete(myFile);
    }
  }
}
