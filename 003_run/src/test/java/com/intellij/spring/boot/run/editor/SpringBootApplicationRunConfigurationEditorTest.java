/*
 * Round-trips every setting through the run configuration's editor group: a filled configuration
 * is reset into the editors and applied to a fresh copy, which must match. The test also checks
 * profile completion, which comes from the module's application-* config files. It also checks the
 * add and remove buttons of the override parameters table; both are found by walking the group's
 * component tree.
 */
package com.intellij.spring.boot.run.editor;

import com.intellij.openapi.module.*;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.*;
import com.intellij.ui.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.*;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;
import java.util.List;
import com.intellij.openapi.module.Module;

class SpringBootApplicationRunConfigurationEditorTest {
  @TempDir Path dir;

  @Test
  void editorRoundTripsEveryField() throws Exception {
    Project project = new Project() {
    };
    // The resource folder gets one default file and two profile-specific files, so completion
    // should offer dev and prod.
    for (String name : List.of("application.properties", "application-dev.properties", "application-prod.yml")) {
      Files.createFile(dir.resolve(name));
    }
    Module module = ModuleManager.getInstance(project).newModule("demo", List.of(), List.of(dir.toFile()));
    SpringBootApplicationRunConfiguration conf = create(project);
    conf.setMainClassName("demo.DemoApplication");
    conf.setModule(module);
    conf.setDebugMode(true);
    conf.setEnableLaunchOptimization(false);
    conf.setHideBanner(true);
    conf.setActiveProfiles("dev");
    conf.setShowConsoleOnStdErr(true);
    conf.setAdditionalParameters(List.of(new SpringBootAdditionalParameter(false, "server.port", "0")));
    conf.setVMParameters("-Xmx200m");
    conf.setProgramParameters("--a b");
    conf.setWorkingDirectory(dir.toString());
    // A value containing '=' checks that the editor's NAME=VALUE text is split only at the first
    // '='.
    conf.setEnvs(Map.of("A", "1=2"));
    conf.setAlternativeJrePathEnabled(true);
    conf.setAlternativeJrePath("/jre");

    SettingsEditorGroup<SpringBootApplicationRunConfiguration> group =
      (SettingsEditorGroup<SpringBootApplicationRunConfiguration>)conf.getConfigurationEditor();
    // The group has exactly two tabs, in this order.
    assertEquals(List.of("Configuration", "Logs"), group.getEditors().stream().map(Map.Entry::getKey).toList());
    group.resetFrom(conf);
    SpringBootApplicationRunConfiguration copy = create(project);
    group.applyTo(copy);
    assertEquals("demo.DemoApplication", copy.getSpringBootMainClass());
    assertSame(module, copy.getModule());
    assertTrue(copy.isDebugMode());
    assertFalse(copy.isEnableLaunchOptimization());
    assertTrue(copy.isHideBanner());
    assertEquals("dev", copy.getActiveProfiles());
    assertTrue(copy.isShowConsoleOnStdErr());
    SpringBootAdditionalParameter param = copy.getAdditionalParameters().get(0);
    assertEquals(List.of(false, "server.port", "0"), List.of(param.isEnabled(), param.getName(), param.getValue()));
    assertEquals(List.of("-Xmx200m", "--a b", dir.toString(), Map.of("A", "1=2"), true, "/jre"), List.of(copy.getVMParameters(),
      copy.getProgramParameters(), copy.getWorkingDirectory(), copy.getEnvs(), copy.isAlternativeJrePathEnabled(), copy.getAlternativeJrePath()));

    TextFieldWithAutoCompletion<?> profiles = find(group.getComponent(), TextFieldWithAutoCompletion.class).get(0);
    // With the text cleared, completion lists every variant; the default application.properties
    // adds none.
    profiles.setText("");
    assertEquals(List.of("dev", "prod"), profiles.getCompletionVariants(), "the module's profiles, not the default one");

    // The first button adds a row and the second removes the selected row, as the assertions below
    // show.
    List<AnActionButton> buttons = find(group.getComponent(), AnActionButton.class);
    // Adds an enabled row with a blank name and value at the end of the table.
    buttons.get(0).doClick();
    group.applyTo(copy);
    assertEquals(2, copy.getAdditionalParameters().size());
    param = copy.getAdditionalParameters().get(1);
    assertEquals(List.of(true, "", ""), List.of(param.isEnabled(), param.getName(), param.getValue()));

    SpringBootAdditionalParamsTableView table = find(group.getComponent(), SpringBootAdditionalParamsTableView.class).get(0);
    // Selects the first row, the disabled server.port one, so removing it leaves only the blank
    // row added above.
    table.setRowSelectionInterval(0, 0);
    buttons.get(1).doClick();
    group.applyTo(copy);
    assertEquals(List.of(""), copy.getAdditionalParameters().stream().map(SpringBootAdditionalParameter::getName).toList());
  }

  private static SpringBootApplicationRunConfiguration create(Project project) {
    return (SpringBootApplicationRunConfiguration)SpringBootApplicationConfigurationTypeBase.getInstance()
      .getConfigurationFactories()[0].createTemplateConfiguration(project);
  }

  /**
   * Depth-first walk that collects the root and each descendant that is an instance of type, in
   * tree order.
   */
  private static <T> List<T> find(Component root, Class<T> type) {
    List<T> result = new ArrayList<>();
    if (type.isInstance(root)) result.add(type.cast(root));
    if (root instanceof Container) {
      for (Component child : ((Container)root).getComponents()) result.addAll(find(child, type));
    }
    return result;
  }
}
