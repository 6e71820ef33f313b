/*
 * Drives CloudConfigManager end to end against a local ConfigStorageServer whose files live under
 * a per-test temporary folder. Each test points system properties at that server, then builds one
 * or more Ide objects, each with its own config folder, Application and manager. It then checks
 * three things: the manager's StatusInfo, the files written under the IDE's jba_config folder, and
 * the 7z archives the server holds (files.7z for the shared set, updates.7z for later changes).
 * The current application and host.config.path are global, so whichever IDE acts next must be made
 * current through use() first. onLog hooks run an action in the middle of a manager job by
 * reacting to its log lines.
 */
package com.intellij.cloudConfig;

import com.intellij.configurationStore.StreamProvider;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.util.io.FileUtil;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import servers.ConfigStorageServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static com.intellij.cloudConfig.StatusInfo.*;
import static org.junit.jupiter.api.Assertions.*;

/** Every job in the manager's unit-test mode (each step inline) against the stand-in storage server. */
class CloudConfigManagerTest {
  /**
   * A fresh folder per test holds the server's storage, the system folder and every IDE's config
   * folder, so no state carries over between tests.
   */
  @TempDir Path tmp;
  /**
   * Saved so stop() can put the host application back after the Ide objects have swapped in their
   * own.
   */
  final Application host = ApplicationManager.getApplication();
  ConfigStorageServer server;
  /**
   * Zero before the first start. start() stores the port the server reports, so a later start() in
   * the same test passes it back and the address already in cloud.config.url still matches.
   */
  int port;
  File files, updates;

  @BeforeEach
  void start() throws IOException {
    // Tests that stop the server call start() again, which builds a new server on the remembered
    // port over the same storage folder.
    server = new ConfigStorageServer(port, tmp.resolve("server").toFile());
    port = server.start();
    System.setProperty("cloud.config.url", "http://127.0.0.1:" + port);
    System.setProperty("use.jba.cloud.config", "true");
    System.setProperty("cloud.config.login", "user");
    System.setProperty("host.system.path", tmp.resolve("system").toString());
    // The traffic count file jba_config_traffic.txt is read from this folder in
    // trafficIsCountedPerDay.
    FileUtil.createDirectory(tmp.resolve("system").toFile());
    // The server keeps each account's data under its login, here user. Because cloud.config.ide is
    // unset, getName() gives the folder ide/.
    files = tmp.resolve("server/user/ide/files.7z").toFile();
    updates = tmp.resolve("server/user/ide/updates.7z").toFile();
  }

  @AfterEach
  void stop() {
    server.stop();
    ApplicationManager.setApplication(host);
    // Clears every property start() or Ide.use() set, so the next test sees no leftover login,
    // address or config path.
    for (String key : List.of("use.jba.cloud.config", "cloud.config.login", "cloud.config.url", "host.system.path", "host.config.path")) {
      System.clearProperty(key);
    }
  }

  /** One IDE: its config folder and application, started as the host starts it. */
  class Ide {
    final File config;
    final Application app = new Application(true);
    /**
     * Field initializers run before the constructor body, so the manager is created before use()
     * sets host.config.path for this IDE.
     */
    final CloudConfigManager manager = new CloudConfigManager();

    /**
     * Writes a small set of settings files, makes this IDE current, loads the three settings
     * services and only then starts the manager, the order in which a host starts.
     */
    Ide(String name) throws IOException {
      config = tmp.resolve(name).toFile();
      // The IDE name goes into the theme text so assertions can tell whose settings arrived, for
      // example <laf a/> on IDE b.
      write("options/laf.xml", "<laf " + name + "/>");
      write("options/keymap.xml", "<keymap/>");
      write("options/colors.scheme.xml", "<colors/>");
      write("keymaps/mine.xml", "<keymap mine/>");
      write("colors/dark.icls", "<scheme/>");
      write("disabled_plugins.txt", "a.plugin");
      // Must run before getService so the services are created in this IDE's application.
      use();
      app.getService(LafManagerImpl.class);
      app.getService(KeymapManagerImpl.class);
      app.getService(EditorColorsManagerImpl.class);
      manager.beforeApplicationLoaded(app, config.getPath());
    }

    /**
     * Returns this so a call can chain, as in b.use().manager.updateIO() when a test switches back
     * to an earlier IDE.
     */
    Ide use() {
      System.setProperty("host.config.path", config.getPath());
      ApplicationManager.setApplication(app);
      return this;
    }

    void write(String path, String text) throws IOException {
      FileUtil.writeToFile(new File(config, path), text);
    }

    /**
     * Gives null rather than throwing when the file is absent, so assertions can check that a file
     * was removed or never written.
     */
    String jba(String path) throws IOException {
      File file = new File(config, "jba_config/" + path);
      return file.exists() ? FileUtil.loadFile(file) : null;
    }

    StreamProvider provider() {
      return app.getComponentStore().getStateStorageManager().getStreamProvider();
    }

    /**
     * Saves a setting the way the host does, through the stream provider. The spec uses host names
     * such as keymap.xml, which the archive stores with an OS prefix, for example
     * linux.keymap.xml.
     */
    void edit(String spec, String text) {
      byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
      use().provider().write(spec, bytes, bytes.length, RoamingType.DEFAULT);
    }
  }

  /**
   * Same logger name as the manager, so handlers added here see the manager's log lines.
   */
  static final Logger LOG = Logger.getLogger("#com.intellij.cloudConfig.CloudConfigManager");

  /** Runs the action when the manager logs a line starting with the prefix. */
  static Handler onLog(String prefix, Runnable action) {
    Handler handler = new Handler() {
      public void publish(LogRecord record) {
        if (record.getMessage().startsWith(prefix)) action.run();
      }
      public void flush() { }
      public void close() { }
    };
    LOG.addHandler(handler);
    return handler;
  }

  static Map<String, String> entries(File archive) throws IOException {
    // A TreeMap keeps entry names sorted, so the key list can be compared with a fixed ordered
    // list.
    Map<String, String> result = new TreeMap<>();
    try (SevenZFile file = new SevenZFile(archive)) {
      for (SevenZArchiveEntry entry; (entry = file.getNextEntry()) != null; ) {
        result.put(entry.getName(), new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    return result;
  }

  /**
   * The arguments alternate between an entry name and its text. For example archive(f, "os",
   * "win", "version", "3") writes two entries; an odd count throws on the missing text.
   */
  static void archive(File archive, String... namesAndTexts) throws IOException {
    FileUtil.createParentDirs(archive);
    try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
      for (int i = 0; i < namesAndTexts.length; i += 2) {
        SevenZArchiveEntry entry = new SevenZArchiveEntry();
        entry.setName(namesAndTexts[i]);
        out.putArchiveEntry(entry);
        out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        out.closeArchiveEntry();
      }
    }
  }

  @Test
  void startGivesTheStatusOfTheAccountAndServer() throws IOException {
    // On an empty server the account has no shared set, so the status is JBA_NOT_CONNECTED. Once
    // IDE a shares, a new IDE b sees JBA_THIS_NOT_CONNECTED, and a restarted a sees JBA_CONNECTED.
    assertEquals(JBA_NOT_CONNECTED, new Ide("a").manager.getStatusInfo());
    new Ide("a").manager.connectFirstInstance(false, null);
    assertEquals(JBA_THIS_NOT_CONNECTED, new Ide("b").manager.getStatusInfo());
    assertEquals(JBA_CONNECTED, new Ide("a").manager.getStatusInfo());

    // An empty login makes getUserLogin() return null, which gives JBA_NOT_FOUND.
    System.setProperty("cloud.config.login", "");
    assertEquals(JBA_NOT_FOUND, new Ide("c").manager.getStatusInfo());
    // With use.jba.cloud.config false the status is OFFLINE even though a login is set.
    System.setProperty("use.jba.cloud.config", "false");
    assertEquals(OFFLINE, new Ide("c").manager.getStatusInfo());
  }

  @Test
  void shareUploadsTheSettingsAndConnects() throws IOException {
    Ide a = new Ide("a");
    a.manager.connectFirstInstance(false, null);
    assertEquals(JBA_CONNECTED, a.manager.getStatusInfo());
    assertNotNull(a.provider());
    Map<String, String> shared = entries(files);
    // The options/ prefix is dropped, keymap files gain the OS prefix, and installed_plugins.txt,
    // os and version are added. The linux values hold only where getOS() returns linux.
    assertEquals(List.of("colors.scheme.xml", "colors/dark.icls", "disabled_plugins.txt", "installed_plugins.txt", "laf.xml",
                         "linux.keymap.xml", "linux.keymaps/mine.xml", "os", "version"), new ArrayList<>(shared.keySet()));
    assertEquals("<laf a/>", shared.get("laf.xml"));
    // The first shared set starts at version 0.
    assertEquals("0", shared.get("version"));
    assertEquals("linux", shared.get("os"));
  }

  @Test
  void connectTakesTheSharedSettings() throws IOException {
    new Ide("a").manager.connectFirstInstance(false, null);
    Ide b = new Ide("b");
    b.manager.connectThisInstance(false, false, null);
    assertEquals(JBA_CONNECTED, b.manager.getStatusInfo());
    assertEquals("<laf a/>", b.jba("laf.xml"));
    assertEquals("<keymap mine/>", b.jba("linux.keymaps/mine.xml"));
    assertNotNull(b.provider());
    // Connecting to an existing set without local changes writes no updates archive.
    assertFalse(updates.exists());
  }

  @Test
  void connectFromAnotherOsAddsItsKeymapAndSkipsOtherKeymaps() throws IOException {
    // Prepares a set shared from Windows at version 3, plus an updates archive holding an empty
    // colors.scheme.xml entry.
    archive(files, "os", "win", "version", "3", "laf.xml", "<laf win/>", "win.keymap.xml", "<win/>", "colors.scheme.xml", "<c/>");
    archive(updates, "colors.scheme.xml", "");
    Ide b = new Ide("b");
    b.manager.connectThisInstance(false, false, null);
    // Another OS's keymap is not copied, and the empty colors entry in updates leaves no local
    // colors.scheme.xml.
    assertNull(b.jba("win.keymap.xml"));
    assertNull(b.jba("colors.scheme.xml"));
    assertEquals("<laf win/>", b.jba("laf.xml"));
    Map<String, String> update = entries(updates);
    // Joining from Linux appends linux to the os list (win becomes win\nlinux), raises the version
    // from 3 to 4, and adds this IDE's keymap while keeping the existing empty colors entry.
    assertEquals("win\nlinux", update.get("os"));
    assertEquals("4", update.get("version"));
    assertEquals("<keymap/>", update.get("linux.keymap.xml"));
    assertEquals("", update.get("colors.scheme.xml"));
  }

  @Test
  void localEditsGoUpAsUpdatesWithTheNextVersion() throws IOException {
    Ide a = new Ide("a");
    a.manager.connectFirstInstance(false, null);
    a.edit("laf.xml", "<laf dark/>");
    a.edit("keymap.xml", "<keymap emacs/>");
    // During the third edit the handler makes a fourth one from inside the upload. The
    // expectations show the nested theme change in the same update and a final version of 3.
    Handler editDuringUpload = onLog("=== getConnectionState", () -> a.edit("laf.xml", "<laf light/>"));
    a.edit("colors.scheme.xml", "<colors/>\n");
    LOG.removeHandler(editDuringUpload);
    Map<String, String> update = entries(updates);
    assertEquals("<laf light/>", update.get("laf.xml"));
    assertEquals("<keymap emacs/>", update.get("linux.keymap.xml"));
    assertEquals("<colors/>\n", update.get("colors.scheme.xml"));
    assertEquals("3", update.get("version"));
    assertEquals("3", a.jba("version"));
    // Once uploaded, the pending local change record is gone.
    assertNull(a.jba("local.changes"));
  }

  @Test
  void pullAppliesTheOtherIdesChanges() throws IOException {
    Ide a = new Ide("a");
    a.manager.connectFirstInstance(false, null);
    Ide b = new Ide("b");
    b.manager.connectThisInstance(false, false, null);
    b.edit("laf.xml", "<laf b/>");
    a.edit("colors.scheme.xml", "<colors a/>");
    // IDE a's own edit first pulls b's change, so a ends up with b's theme. Both changes land in
    // update version 2.
    assertEquals("<laf b/>", a.jba("laf.xml"));
    Map<String, String> update = entries(updates);
    assertEquals("2", update.get("version"));
    assertEquals("<colors a/>", update.get("colors.scheme.xml"));
    assertEquals("<laf b/>", update.get("laf.xml"));

    b.use();
    // disconnect(true) removes the server's data, so a restarted a finds no shared set
    // (JBA_NOT_CONNECTED). Compare disconnect(false) further down, which keeps files.7z.
    b.manager.disconnect(true);
    assertEquals(JBA_NOT_CONNECTED, new Ide("a").manager.getStatusInfo());
  }

  @Test
  void autoConnectMarkerConnectsOnceAndANewSharedSetReconnects() throws IOException {
    new Ide("a").manager.connectFirstInstance(false, null);
    Ide b = new Ide("b");
    // The marker is written into an existing IDE's folder; the next start of b connects on its own
    // and deletes the marker.
    b.write("jba_config/.auto_connect", "remote");
    b = new Ide("b");
    assertEquals(JBA_CONNECTED, b.manager.getStatusInfo());
    assertNull(b.jba(".auto_connect"));
    b.edit("laf.xml", "<laf b/>");

    Ide a = new Ide("a");
    a.write("options/laf.xml", "<laf new/>");
    // Sharing again with true replaces the set. b's next updateIO takes the new theme, overriding
    // b's own earlier edit.
    a.manager.connectFirstInstance(true, null);
    b.use().manager.updateIO();
    assertEquals("<laf new/>", b.jba("laf.xml"));
  }

  @Test
  void aFailedUploadIsRetried() throws IOException {
    Ide a = new Ide("a");
    a.manager.connectFirstInstance(false, null);
    a.edit("laf.xml", "<laf dark/>");
    // Stops the server just before the upload, so the change stays in new.updates until a later
    // updateIO sends it.
    Handler stopBeforeUpload = onLog("=== End.Update", () -> server.stop());
    a.edit("laf.xml", "<laf light/>");
    LOG.removeHandler(stopBeforeUpload);
    assertNotNull(a.jba("new.updates"));
    // Restarts on the same port, so the manager's address still works.
    start();
    a.manager.updateIO();
    assertNull(a.jba("new.updates"));
    assertEquals("<laf light/>", entries(updates).get("laf.xml"));
  }

  @Test
  void anEditMadeOfflineGoesUpAfterARestartWithoutDownloadingTheSharedSetAgain() throws IOException {
    new Ide("a").manager.connectFirstInstance(false, null);
    Ide b = new Ide("b");
    b.manager.connectThisInstance(false, false, null);
    server.stop();
    b.edit("laf.xml", "<laf b/>");
    assertEquals(JBA_IO_ERROR, b.manager.getStatusInfo());
    assertNotNull(b.jba("local.changes"));
    File cached = new File(b.config, "jba_config/caches/files.7z");
    // Setting the cached archive's time to 0 shows whether the restart writes it again. Keeping it
    // at 0 means files.7z was not downloaded, since the client's tags file next to the cache still
    // holds its ETag.
    assertTrue(cached.setLastModified(0));
    start();
    assertEquals(JBA_CONNECTED, new Ide("b").manager.getStatusInfo());
    assertEquals(0, cached.lastModified());
    // A restarted a receives the edit b made while offline.
    assertEquals("<laf b/>", new Ide("a").jba("laf.xml"));
  }

  @Test
  void providerServesRegisteredFilesUnderTheirOsNames() throws IOException {
    Ide a = new Ide("a");
    a.manager.connectFirstInstance(false, null);
    // An empty local copy of laf.xml makes the provider hand the consumer a null stream, which
    // text() records as "null".
    a.write("jba_config/laf.xml", "");
    CloudConfigStreamProvider provider = (CloudConfigStreamProvider)a.provider();
    List<String> read = new ArrayList<>();
    Function1<InputStream, Unit> consumer = in -> {
      read.add(text(in));
      return Unit.INSTANCE;
    };
    // The host name keymap.xml is served from the stored linux.keymap.xml.
    assertTrue(provider.read("keymap.xml", RoamingType.DEFAULT, consumer));
    assertTrue(provider.read("laf.xml", RoamingType.DEFAULT, consumer));
    // A file the manager does not handle gives false, and the consumer is not called.
    assertFalse(provider.read("other.xml", RoamingType.DEFAULT, consumer));
    // Lists the keymaps folder from the stored linux.keymaps folder, giving mine.xml.
    assertTrue(provider.processChildren("keymaps", RoamingType.DEFAULT, name -> true, (name, in, readOnly) -> read.add(name + text(in))));
    assertEquals(List.of("<keymap/>", "null", "mine.xml<keymap mine/>"), read);
  }

  static String text(InputStream in) {
    try {
      // Maps a null stream to the text "null" so it shows up in the recorded list.
      return in == null ? "null" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Test
  void disconnectKeepsOrRemovesTheServersDataAndDisableSticks() throws IOException {
    Ide a = new Ide("a");
    a.manager.connectFirstInstance(false, null);
    // disconnect(false) removes the provider and the local jba_config folder but keeps the
    // server's files.7z.
    a.manager.disconnect(false);
    assertEquals(JBA_THIS_NOT_CONNECTED, a.manager.getStatusInfo());
    assertNull(a.provider());
    assertFalse(new File(a.config, "jba_config").exists());
    assertTrue(files.exists());
    // disable() survives a restart, and recalculateInitStatus(null) brings back the status from
    // before it was disabled.
    a.manager.disable();
    a = new Ide("a");
    assertEquals(DISABLED, a.manager.getStatusInfo());
    a.manager.recalculateInitStatus(null);
    assertEquals(JBA_THIS_NOT_CONNECTED, a.manager.getStatusInfo());
  }

  @Test
  void trafficIsCountedPerDay() throws IOException {
    new Ide("a").manager.connectFirstInstance(false, null);
    String traffic = FileUtil.loadFile(tmp.resolve("system/jba_config_traffic.txt").toFile());
    // (?s) lets .* span lines, and the greedy start keeps only the last day's count. A line such
    // as dd.mm.yyyy=5120 gives 5120, with the dots optionally escaped by backslashes.
    long bytes = Long.parseLong(traffic.replaceAll("(?s).*\\d\\d\\\\?\\.\\d\\d\\\\?\\.\\d{4}=(\\d+).*", "$1"));
    // Sharing uploads files.7z, so the day's count is at least its size.
    assertTrue(bytes >= files.length(), traffic);
  }

  @Test
  void serverErrorGivesIoErrorUntilRetried() throws IOException {
    server.stop();
    Ide a = new Ide("a");
    // With the server down at start, the status is JBA_IO_ERROR until a retry succeeds. Nothing
    // has been shared, so the retry gives JBA_NOT_CONNECTED.
    assertEquals(JBA_IO_ERROR, a.manager.getStatusInfo());
    start();
    a.manager.updateIO();
    assertEquals(JBA_NOT_CONNECTED, a.manager.getStatusInfo());
  }

  @Test
  void archiveEntriesOutsideTheConfigFolderAreRefused() throws IOException {
    // From b's jba_config folder, tmp/b/jba_config/../../escaped resolves to tmp/escaped. The test
    // expects no file there and no connection.
    archive(files, "os", "linux", "version", "0", "../../escaped", "x");
    Ide b = new Ide("b");
    b.manager.connectThisInstance(false, false, null);
    assertFalse(tmp.resolve("escaped").toFile().exists());
    assertNotEquals(JBA_CONNECTED, b.manager.getStatusInfo());
  }

  @Test
  void clientReadsNothingWhenTheFileIsUnchanged() throws IOException {
    System.setProperty("host.config.path", tmp.toString());
    // Both clients use the same tags file path but keep separate tag maps, loaded when each is
    // created, so other's writes do not update client's tags.
    var client = com.intellij.idea.cloudConfig.CloudConfigClientUtil.createClient();
    var other = com.intellij.idea.cloudConfig.CloudConfigClientUtil.createClient();
    // The server answers 404 for a missing file, which check() turns into FileNotFoundException.
    assertThrows(java.io.FileNotFoundException.class, () -> client.read("ide/x"));
    other.write("ide/x", new ByteArrayInputStream("1".getBytes()));
    // The first read stores the ETag. The next read sends it in If-None-Match, gets 304 and
    // returns null. other's second write changes the tag, so the full content comes back.
    assertEquals("1", text(client.read("ide/x")));
    assertNull(client.read("ide/x"));
    other.write("ide/x", new ByteArrayInputStream("2".getBytes()));
    assertEquals("2", text(client.read("ide/x")));
    // Sends ide/?list and splits the reply on newlines, giving just x.
    assertEquals(List.of("x"), client.list("ide/"));
  }
}
