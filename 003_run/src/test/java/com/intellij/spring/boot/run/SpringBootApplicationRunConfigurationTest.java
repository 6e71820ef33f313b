/*
 * Tests SpringBootApplicationRunConfiguration against the sample project; each test gets a fresh
 * project in a temporary directory, the demo module and a template configuration. They check that
 * settings survive writeExternal and readExternal, and that default values are not written. They
 * check that checkConfiguration reports problems one at a time in a fixed order. They also check
 * how setting or renaming the main class updates the class name, module and suggested name.
 */
package com.intellij.spring.boot.run;

import com.intellij.execution.configurations.*;
import com.intellij.openapi.module.*;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import org.jdom.Element;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;
import com.intellij.openapi.module.Module;

class SpringBootApplicationRunConfigurationTest {
  @TempDir Path dir;
  private Project project;
  private Module module;
  private SpringBootApplicationRunConfiguration conf;

  @BeforeEach
  void setUp() throws Exception {
    project = SampleProject.project(dir);
    module = SampleProject.module(project, List.of(), List.of());
    conf = SampleProject.configuration(project);
  }

  @Test
  void settingsSurviveWriteAndRead() throws Exception {
    conf.setMainClassName("demo.DemoApplication");
    conf.setModule(module);
    conf.setDebugMode(true);
    conf.setEnableLaunchOptimization(false);
    conf.setHideBanner(true);
    conf.setActiveProfiles("dev,local");
    conf.setVMParameters("-Xmx256m");
    conf.setProgramParameters("--a=1");
    conf.setWorkingDirectory(dir.toString());
    conf.setAlternativeJrePathEnabled(true);
    conf.setAlternativeJrePath("/opt/jre");
    conf.setPassParentEnvs(false);
    conf.setAdditionalParameters(List.of(new SpringBootAdditionalParameter(false, "server.port", "0"),
                                         new SpringBootAdditionalParameter(true, "x", "y")));
    conf.setEnvs(Map.of("A", "1"));
    Element element = new Element("configuration");
    conf.writeExternal(element);

    SpringBootApplicationRunConfiguration read = SampleProject.configuration(project);
    read.readExternal(element);
    // Compares all scalar settings as one list, so a failure shows every field that differs at
    // once; additional parameters are compared separately below.
    assertEquals(List.of("demo.DemoApplication", module, true, false, true, "dev,local", "-Xmx256m", "--a=1", dir.toString(),
                         true, "/opt/jre", false, Map.of("A", "1")),
                 List.of(read.getSpringBootMainClass(), read.getModule(), read.isDebugMode(), read.isEnableLaunchOptimization(),
                         read.isHideBanner(), read.getActiveProfiles(), read.getVMParameters(), read.getProgramParameters(),
                         read.getWorkingDirectory(), read.isAlternativeJrePathEnabled(), read.getAlternativeJrePath(),
                         read.isPassParentEnvs(), read.getEnvs()));
    assertTrue(findOption(element, "WORKING_DIRECTORY").startsWith("file://"));
    assertEquals(List.of(false, "server.port", "0", true, "x", "y"), read.getAdditionalParameters().stream()
      .flatMap(p -> Stream.of(p.isEnabled(), p.getName(), p.getValue())).toList());
  }

  @Test
  void defaultsAreNotWrittenAndComeBack() throws Exception {
    Element element = new Element("configuration");
    conf.writeExternal(element);
    // A template configuration with nothing set writes no option children and no
    // additionalParameters element.
    assertTrue(element.getChildren("option").isEmpty());
    assertNull(element.getChild("additionalParameters"));

    SpringBootApplicationRunConfiguration read = SampleProject.configuration(project);
    // Set before reading to show that readExternal leaves a value untouched when its option is
    // absent, rather than resetting it to the default.
    read.setHideBanner(true);
    read.readExternal(element);
    assertTrue(read.isHideBanner(), "absent values keep what the configuration had");
    // By default launch optimization and passing parent environment variables are on, and the main
    // class is the empty string.
    assertTrue(read.isEnableLaunchOptimization());
    assertTrue(read.isPassParentEnvs());
    assertEquals("", read.getSpringBootMainClass());
  }

  @Test
  void checkReportsEachProblem() throws Exception {
    // Each step fixes one problem so the next check surfaces the following one: no class, a class
    // that is not a Spring Boot application, a missing working directory, then an invalid JRE
    // home.
    assertCheck("No Spring Boot application class specified");
    conf.setModule(module);
    conf.setMainClassName("org.springframework.boot.SpringApplication");
    assertCheck("Not a valid Spring Boot application class");
    conf.setMainClassName("demo.DemoApplication");
    conf.checkConfiguration();

    conf.setWorkingDirectory(dir.resolve("missing").toString());
    assertCheck("Working directory '" + dir.resolve("missing") + "' doesn't exist");
    conf.setWorkingDirectory(dir.toString());
    conf.setAlternativeJrePathEnabled(true);
    conf.setAlternativeJrePath(dir.toString());
    assertCheck("'" + dir + "' is not a valid JRE home");
    // The running JVM's home is a valid JRE home, so the check goes on to the override parameters.
    conf.setAlternativeJrePath(System.getProperty("java.home"));

    conf.setAdditionalParameters(List.of(new SpringBootAdditionalParameter(true, "a", "1"),
                                         new SpringBootAdditionalParameter(false, " ", "2"),
                                         new SpringBootAdditionalParameter(true, "", "3")));
    // Rows count from 1 and include disabled rows: row 2 is disabled with a blank name yet is
    // reported, and only that first bad row is named. The result is a warning rather than an
    // error.
    assertInstanceOf(RuntimeConfigurationWarning.class, assertCheck("Invalid override parameter name in row 2"));
  }

  @Test
  void mainClassAndRefactoring() throws Exception {
    // Its only classpath entry is the empty temporary directory, so the demo class cannot be found
    // in this module.
    Module other = ModuleManager.getInstance(project).newModule("empty", List.of(dir.toFile()), List.of());
    conf.setModule(other);
    PsiClass app = PsiClass.find(module, "demo.DemoApplication");
    conf.setMainClass(app);
    assertEquals("demo.DemoApplication", conf.getSpringBootMainClass());
    assertSame(module, conf.getModule(), "the class's module, as the class is not in the old one");
    assertEquals("DemoApplication", conf.suggestedName());
    assertEquals("demo.DemoApplication", conf.getMainClass().getQualifiedName());
    // Only the demo module is offered, although the project also has the empty one.
    assertEquals(List.of(module), List.copyOf(conf.getValidModules()));

    // No listener is given for a class other than the configured main class.
    assertNull(conf.getRefactoringElementListener(PsiClass.find(module, "org.springframework.boot.SpringApplication")));
    RefactoringElementListener listener = conf.getRefactoringElementListener(app);
    // After the rename, the configuration takes the new class's name and the suggested name
    // follows its simple name.
    listener.elementRenamed(new PsiClass(module, Renamed.class));
    assertEquals(Renamed.class.getName(), conf.getSpringBootMainClass());
    assertEquals("Renamed", conf.suggestedName());
  }

  /**
   * Target of the rename above; as a nested class its getName() contains '$', and the
   * configuration stores that form.
   */
  static class Renamed {
  }

  private RuntimeConfigurationException assertCheck(String message) {
    // Returns the exception so callers can check its type as well as its message.
    RuntimeConfigurationException e = assertThrows(RuntimeConfigurationException.class, conf::checkConfiguration);
    assertEquals(message, e.getMessage());
    return e;
  }

  private static String findOption(Element element, String name) {
    // Returns the value attribute of the first option child whose name attribute matches, or null
    // when none does.
    for (Object child : element.getChildren("option")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) return ((Element)child).getAttributeValue("value");
    }
    return null;
  }
}
