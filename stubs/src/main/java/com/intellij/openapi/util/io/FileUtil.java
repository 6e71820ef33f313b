// Stand-in for the host IDE's file helpers.
package com.intellij.openapi.util.io;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;

public class FileUtil {
  public static byte[] loadFileBytes(File file) throws IOException {
    try (InputStream in = new FileInputStream(file)) { return in.readAllBytes(); }
  }

  public static String loadFile(File file) throws IOException { return new String(loadFileBytes(file), StandardCharsets.UTF_8); }

  public static List<String> loadLines(File file) throws IOException {
    try (BufferedReader reader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) { return reader.lines().collect(Collectors.toCollection(ArrayList::new)); }
  }

  public static void writeToFile(File file, byte[] content) throws IOException {
    createParentDirs(file);
    Files.write(file.toPath(), content);
  }

  public static void writeToFile(File file, String content) throws IOException { writeToFile(file, content.getBytes(StandardCharsets.UTF_8)); }

  public static boolean createParentDirs(File file) {
    File parent = file.getParentFile();
    return parent == null || parent.isDirectory() || parent.mkdirs();
  }

  public static boolean createDirectory(File dir) { return dir.isDirectory() || dir.mkdirs(); }

  public static boolean createIfDoesntExist(File file) {
    try { return createParentDirs(file) && (file.exists() || file.createNewFile()); }
    catch (IOException e) { return false; }
  }

  public static boolean delete(File file) {
    File[] children = file.listFiles();
    if (children != null && !Files.isSymbolicLink(file.toPath())) { for (File child : children) delete(child); }
    return file.delete() || !file.exists();
  }

  public static void copyContent(File from, File to) throws IOException { writeToFile(to, loadFileBytes(from)); }

  public static void copyDir(File from, File to, FileFilter filter) throws IOException {
    createDirectory(to);
    File[] files = from.listFiles();
    if (files == null) return;
    for (File file : files) {
      if (filter != null && !filter.accept(file)) continue;
      if (file.isDirectory()) copyDir(file, new File(to, file.getName()), filter);
      else copyContent(file, new File(to, file.getName()));
    }
  }

  public static void copy(InputStream in, OutputStream out) throws IOException { in.transferTo(out); }
  public static String toSystemDependentName(String path) { return path.replace('/', File.separatorChar).replace('\\', File.separatorChar); }
  public static String toSystemIndependentName(String path) { return path.replace('\\', '/'); }

  public static String getNameWithoutExtension(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public static void copyFileOrDir(File from, File to) throws IOException {
    if (from.isDirectory()) copyDir(from, to, null);
    else copyContent(from, to);
  }

  public static List<File> findFilesByMask(java.util.regex.Pattern pattern, File dir) {
    List<File> result = new ArrayList<>();
    File[] files = dir.listFiles();
    if (files == null) return result;
    for (File file : files) {
      if (file.isDirectory()) result.addAll(findFilesByMask(pattern, file));
      else if (pattern.matcher(file.getName()).matches()) result.add(file);
    }
    return result;
  }
}
