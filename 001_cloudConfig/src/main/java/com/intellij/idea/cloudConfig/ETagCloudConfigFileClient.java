package com.intellij.idea.cloudConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HTTP client of the storage server for one account. Remembers the ETag of each file it read or
 * wrote, so a read of an unchanged file gives null. The tags are kept in the tags file across restarts.
 */
public class ETagCloudConfigFileClient {
  private final String myServerUrl;
  private final String myLogin;
  private final File myTagsFile;
  private final Map<String, String> myTags = new ConcurrentHashMap<>();

  public ETagCloudConfigFileClient(@Nullable String serverUrl, @NotNull String login, @NotNull File tagsFile) {
    myServerUrl = serverUrl;
    myLogin = login;
    myTagsFile = tagsFile;
    Properties tags = new Properties();
    try (InputStream in = new FileInputStream(tagsFile)) {
      tags.load(in);
    }
    catch (IOException ignored) {
    }
    tags.forEach((path, tag) -> myTags.put((String)path, (String)tag));
  }

  /**
   * A tags file that cannot be written only costs a download of the unchanged files after a restart.
   */
  private synchronized void saveTags() {
    Properties tags = new Properties();
    tags.putAll(myTags);
    try {
      if (tags.isEmpty()) FileUtil.delete(myTagsFile);
      else {
        FileUtil.createParentDirs(myTagsFile);
        try (OutputStream out = new FileOutputStream(myTagsFile)) {
          tags.store(out, null);
        }
      }
    }
    catch (IOException ignored) {
    }
  }

  private HttpURLConnection open(@NotNull String path, @NotNull String method) throws IOException {
    if (myServerUrl == null) throw new IOException("The server address (cloud.config.url) is not set");
    String url = myServerUrl.replaceAll("/+$", "") + "/" + URLEncoder.encode(myLogin, StandardCharsets.UTF_8) + "/" + path;
    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
    connection.setRequestMethod(method);
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(60000);
    return connection;
  }

  private static int check(@NotNull HttpURLConnection connection, @NotNull String path) throws IOException {
    int code = connection.getResponseCode();
    if (code == HttpURLConnection.HTTP_NOT_FOUND) throw new FileNotFoundException(path);
    if (code >= 400) throw new IOException(path + ": HTTP " + code + " " + connection.getResponseMessage());
    return code;
  }

  /**
   * Names of the files in the folder; an empty list when it has none.
   */
  @NotNull
  public List<String> list(@NotNull String path) throws IOException {
    HttpURLConnection connection = open(path + "?list", "GET");
    check(connection, path);
    List<String> result = new ArrayList<>();
    try (InputStream stream = connection.getInputStream()) {
      for (String name : new String(stream.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
        if (!name.isEmpty()) result.add(name);
      }
    }
    return result;
  }

  /**
   * The file's content, or null when it has not changed since this client last read or wrote it.
   *
   * @throws FileNotFoundException when the server has no such file
   */
  @Nullable
  public InputStream read(@NotNull String path) throws IOException {
    HttpURLConnection connection = open(path, "GET");
    String tag = myTags.get(path);
    if (tag != null) connection.setRequestProperty("If-None-Match", tag);
    int code;
    try {
      code = check(connection, path);
    }
    catch (FileNotFoundException e) {
      if (myTags.remove(path) != null) saveTags();
      throw e;
    }
    if (code == HttpURLConnection.HTTP_NOT_MODIFIED) return null;
    rememberTag(connection, path);
    return connection.getInputStream();
  }

  public void write(@NotNull String path, @NotNull InputStream content) throws IOException {
    HttpURLConnection connection = open(path, "PUT");
    connection.setDoOutput(true);
    try (OutputStream out = connection.getOutputStream()) {
      content.transferTo(out);
    }
    check(connection, path);
    rememberTag(connection, path);
  }

  /**
   * Deleting a file the server does not have is no error.
   */
  public void delete(@NotNull String path) throws IOException {
    if (myTags.remove(path) != null) saveTags();
    try {
      check(open(path, "DELETE"), path);
    }
    catch (FileNotFoundException ignored) {
    }
  }

  public void clearTags() {
    myTags.clear();
    saveTags();
  }

  private void rememberTag(@NotNull HttpURLConnection connection, @NotNull String path) {
    String tag = connection.getHeaderField("ETag");
    if (tag != null) myTags.put(path, tag);
    else myTags.remove(path);
    saveTags();
  }
}
