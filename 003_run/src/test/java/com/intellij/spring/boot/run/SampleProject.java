/*
 * Test helpers. They build a minimal project rooted at a given directory and a "demo" module. The
 * module's classpath is the sample's compiled classes, then the entries listed in classpath.txt,
 * then any extras. They also create a template Spring Boot run configuration from the first
 * factory of the configuration type.
 */
package com.intellij.spring.boot.run;

import com.intellij.openapi.module.*;
import com.intellij.openapi.project.Project;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import com.intellij.openapi.module.Module;

final class SampleProject {
  static final Path SAMPLE = Path.of("003_run/src/test/sample/target").toAbsolutePath();

  static Project project(Path baseDir) {
    return new Project() {
      @Override
      public String getBasePath() {
        return baseDir.toString();
      }
    };
  }

  static Module module(Project project, List<File> extraClassPath, List<File> resourceFolders) throws IOException {
    List<File> classPath = new ArrayList<>();
    classPath.add(SAMPLE.resolve("classes").toFile());
    // classpath.txt holds entries separated by the platform path separator; surrounding whitespace
    // is trimmed before splitting.
    for (String entry : Files.readString(SAMPLE.resolve("classpath.txt")).trim().split(File.pathSeparator)) classPath.add(new File(entry));
    classPath.addAll(extraClassPath);
    return ModuleManager.getInstance(project).newModule("demo", classPath, resourceFolders);
  }

  static SpringBootApplicationRunConfiguration configuration(Project project) {
    return (SpringBootApplicationRunConfiguration)SpringBootApplicationConfigurationTypeBase.getInstance()
      .getConfigurationFactories()[0].createTemplateConfiguration(project);
  }
}
