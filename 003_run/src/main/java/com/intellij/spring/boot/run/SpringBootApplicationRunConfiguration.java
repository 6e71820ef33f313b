/*
 * Holds the settings of a run configuration that launches a Spring Boot main class and connects
 * them to the IDE's Java execution support. Most settings live in a private serializable bean,
 * myConfig, which the getters and setters read and write directly; environment variables are kept
 * in a separate map. readExternal and writeExternal move the bean, the environment, the module and
 * extension data to and from an XML element in a matching order. checkConfiguration validates the
 * class, JRE, working directory and additional parameter names, and getState hands execution to a
 * SpringBootCommandLineState.
 */
package com.intellij.spring.boot.run;

import com.intellij.diagnostic.logging.LogConfigurationPanel;
import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.ExternalizablePath;
import com.intellij.execution.JavaExecutionUtil;
import com.intellij.execution.JavaRunConfigurationExtensionManager;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.execution.SingleClassConfiguration;
import com.intellij.execution.configuration.EnvironmentVariablesComponent;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaCommandLineState;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RefactoringListenerProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.junit.RefactoringListeners;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.util.JavaParametersUtil;
import com.intellij.execution.util.ProgramParametersUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.options.SettingsEditorGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.spring.boot.application.SpringBootApplicationUtil;
import com.intellij.spring.boot.run.editor.SpringBootApplicationRunConfigurationEditor;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringBootApplicationRunConfiguration extends ModuleBasedConfiguration<JavaRunConfigurationModule> implements SpringBootApplicationRunConfigurationBase,
        SingleClassConfiguration, CommonJavaRunConfigurationParameters, RefactoringListenerProvider {
  /**
   * Passed to serializeInto so that fields still equal to a fresh bean's defaults are left out of
   * the saved XML.
   */
  private static final SkipDefaultValuesSerializationFilters SERIALIZATION_FILTERS = new SkipDefaultValuesSerializationFilters();
  /**
   * Every persisted setting except the environment and the module lives here. The setters change
   * this instance in place, so its field initializers are the defaults of a new configuration, for
   * example launch optimization on and parent environment passed.
   */
  private SpringBootApplicationRunConfigurationBean myConfig = new SpringBootApplicationRunConfigurationBean();
  /**
   * A LinkedHashMap keeps insertion order, so variables are written back in the order they were
   * read or set.
   */
  private Map<String, String> myEnvs = new LinkedHashMap<>();

  public SpringBootApplicationRunConfiguration(final Project project,
                                               final ConfigurationFactory factory,
                                               final String name) {
    super(name, new JavaRunConfigurationModule(project, true), factory);
  }

  @Override
  public Collection<Module> getValidModules() {
    return JavaRunConfigurationModule.getModulesForClass(getProject(), getSpringBootMainClass());
  }

  @Override
  public String suggestedName() {
    // Only null is rejected here. The bean's default is the empty string, which passes on to
    // getPresentableClassName.
    if (myConfig.SPRING_BOOT_MAIN_CLASS == null) return null;
    return JavaExecutionUtil.getPresentableClassName(myConfig.SPRING_BOOT_MAIN_CLASS);
  }

  @Override
  @NotNull
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    // Tabs are added in this order: the configuration editor, then any editors contributed by
    // extensions, then the logs panel.
    final SettingsEditorGroup<SpringBootApplicationRunConfiguration> group = new SettingsEditorGroup<>();
    group.addEditor(ExecutionBundle.message("run.configuration.configuration.tab.title"),
                    new SpringBootApplicationRunConfigurationEditor(getProject()));
    JavaRunConfigurationExtensionManager.getInstance().appendEditors(this, group);
    group.addEditor(ExecutionBundle.message("logs.tab.title"), new LogConfigurationPanel<>());
    return group;
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    // Throws with the given message when no class is named; otherwise it returns the resolved
    // class, which must also pass isSpringApplication.
    final PsiClass psiClass = getConfigurationModule().checkModuleAndClassName(myConfig.SPRING_BOOT_MAIN_CLASS,
                                                                               "No Spring Boot application class specified");
    if (!SpringBootApplicationUtil.isSpringApplication(psiClass)) {
      throw new RuntimeConfigurationException("Not a valid Spring Boot application class");
    }

    // The checks run in sequence and the first one that fails throws, so class problems are
    // reported before JRE, working-directory or extension problems.
    JavaParametersUtil.checkAlternativeJRE(this);
    ProgramParametersUtil.checkWorkingDirectoryExist(this, getProject(), null);
    JavaRunConfigurationExtensionManager.checkConfigurationIsValid(this);

    // Additional parameters are checked last and only raise a warning. Rows are 1-based: a blank
    // name at index 0 reports "row 1". A name of only spaces is also rejected.
    List<SpringBootAdditionalParameter> list = myConfig.ADDITIONAL_PARAMETERS;
    for (int i = 0; i < list.size(); i++) {
      SpringBootAdditionalParameter param = list.get(i);
      if (StringUtil.isEmptyOrSpaces(param.getName())) {
        throw new RuntimeConfigurationWarning("Invalid override parameter name in row " + (i + 1));
      }
    }
  }

  @Override
  public @Nullable RunProfileState getState(@NotNull final Executor executor, @NotNull final ExecutionEnvironment environment)
  throws ExecutionException {
    final JavaCommandLineState state = new SpringBootCommandLineState(this, environment);
    final JavaRunConfigurationModule configurationModule = getConfigurationModule();
    // The console builder is given the module's search scope, not the whole project.
    state.setConsoleBuilder(TextConsoleBuilderFactory.getInstance().createBuilder(getProject(), configurationModule.getSearchScope()));
    return state;
  }

  @Override
  public void readExternal(final Element element) throws InvalidDataException {
    // The order mirrors writeExternal. deserializeInto fills the existing bean, so fields missing
    // from the XML keep their current values, which for a new configuration are the defaults. That
    // is what lets the default-skipping write filter round-trip.
    super.readExternal(element);
    JavaRunConfigurationExtensionManager.getInstance().readExternal(this, element);
    XmlSerializer.deserializeInto(myConfig, element);
    readModule(element);
    // Reads into the map returned by getEnvs, which is myEnvs itself, not a copy.
    EnvironmentVariablesComponent.readExternal(element, getEnvs());
  }

  @Override
  public void writeExternal(final Element element) throws WriteExternalException {
    super.writeExternal(element);
    JavaRunConfigurationExtensionManager.getInstance().writeExternal(this, element);
    XmlSerializer.serializeInto(myConfig, element, SERIALIZATION_FILTERS);
    writeModule(element);
    EnvironmentVariablesComponent.writeExternal(element, getEnvs());
  }

  @Override
  public RefactoringElementListener getRefactoringElementListener(final PsiElement element) {
    // The class-or-package listener uses the SingleClassConfigurationAccessor to update this
    // configuration's main class when the class or its package changes. The wrapping lets run
    // configuration extensions react as well.
    return RunConfigurationExtension
      .wrapRefactoringElementListener(element, this, RefactoringListeners.getClassOrPackageListener(element, new RefactoringListeners.SingleClassConfigurationAccessor(this)));
  }

  @Override
  public void setMainClass(final PsiClass psiClass) {
    // The module selected before the change is captured first so that it can be handed to
    // restoreOriginalModule after setModule switches to the class's own module.
    final Module originalModule = getConfigurationModule().getModule();
    // Stores the runtime form of the name, so a nested class is saved the way the JVM names it.
    setMainClassName(JavaExecutionUtil.getRuntimeQualifiedName(psiClass));
    setModule(JavaExecutionUtil.findModule(psiClass));
    restoreOriginalModule(originalModule);
  }

  @Override
  public PsiClass getMainClass() {
    return getConfigurationModule().findClass(getSpringBootMainClass());
  }

  @Override
  public void setMainClassName(final String qualifiedName) {
    setSpringBootMainClass(qualifiedName);
  }

  @Override
  public void setVMParameters(String value) {
    myConfig.VM_PARAMETERS = value;
  }

  @Override
  public String getVMParameters() {
    return myConfig.VM_PARAMETERS;
  }

  @Override
  public boolean isAlternativeJrePathEnabled() {
    return myConfig.ALTERNATIVE_JRE_PATH_ENABLED;
  }

  @Override
  public void setAlternativeJrePathEnabled(boolean enabled) {
    myConfig.ALTERNATIVE_JRE_PATH_ENABLED = enabled;
  }

  @Override
  public @Nullable String getAlternativeJrePath() {
    return myConfig.ALTERNATIVE_JRE_PATH;
  }

  @Override
  public void setAlternativeJrePath(String path) {
    myConfig.ALTERNATIVE_JRE_PATH = path;
  }

  @Override
  public @Nullable String getRunClass() {
    return getSpringBootMainClass();
  }

  @Override
  public @Nullable String getPackage() {
    // Always null: this configuration targets a single class, never a package.
    return null;
  }

  @Override
  public void setProgramParameters(@Nullable String value) {
    myConfig.PROGRAM_PARAMETERS = value;
  }

  @Override
  public @Nullable String getProgramParameters() {
    return myConfig.PROGRAM_PARAMETERS;
  }

  @Override
  public void setWorkingDirectory(@Nullable String value) {
    // The working directory is stored in URL form and converted back to a local path by the
    // getter, so the persisted value is the URL string.
    myConfig.WORKING_DIRECTORY = ExternalizablePath.urlValue(value);
  }

  @Override
  public @Nullable String getWorkingDirectory() {
    return ExternalizablePath.localPathValue(myConfig.WORKING_DIRECTORY);
  }

  @Override
  public void setEnvs(@NotNull Map<String, String> envs) {
    // Copies the entries, so later changes to the caller's map do not affect this configuration.
    // getEnvs, by contrast, returns the live map.
    myEnvs.clear();
    myEnvs.putAll(envs);
  }

  @Override
  public @NotNull Map<String, String> getEnvs() {
    return myEnvs;
  }

  @Override
  public void setPassParentEnvs(boolean passParentEnvs) {
    myConfig.PASS_PARENT_ENVS = passParentEnvs;
  }

  @Override
  public boolean isPassParentEnvs() {
    return myConfig.PASS_PARENT_ENVS;
  }

  @Override
  public Module getModule() {
    return getConfigurationModule().getModule();
  }

  @Override
  public void setSpringBootMainClass(String springBootMainClass) {
    myConfig.SPRING_BOOT_MAIN_CLASS = springBootMainClass;
  }

  @Override
  public String getSpringBootMainClass() {
    return myConfig.SPRING_BOOT_MAIN_CLASS;
  }

  @Override
  public boolean isDebugMode() {
    return myConfig.DEBUG_MODE;
  }

  @Override
  public void setDebugMode(boolean value) {
    myConfig.DEBUG_MODE = value;
  }

  @Override
  public boolean isEnableLaunchOptimization() {
    return myConfig.ENABLE_LAUNCH_OPTIMIZATION;
  }

  @Override
  public void setEnableLaunchOptimization(boolean value) {
    myConfig.ENABLE_LAUNCH_OPTIMIZATION = value;
  }

  @Override
  public boolean isHideBanner() {
    return myConfig.HIDE_BANNER;
  }

  @Override
  public void setHideBanner(boolean value) {
    myConfig.HIDE_BANNER = value;
  }

  @Override
  public List<SpringBootAdditionalParameter> getAdditionalParameters() {
    return myConfig.ADDITIONAL_PARAMETERS;
  }

  @Override
  public void setAdditionalParameters(List<SpringBootAdditionalParameter> values) {
    // Each parameter is rebuilt, so later edits to the passed list or its elements leave the
    // stored list untouched. getAdditionalParameters returns the stored list itself, not a copy.
    List<SpringBootAdditionalParameter> newList = new ArrayList<>();
    for (SpringBootAdditionalParameter param : values) {
      newList.add(new SpringBootAdditionalParameter(param.isEnabled(), param.getName(), param.getValue()));
    }
    myConfig.ADDITIONAL_PARAMETERS = newList;
  }

  @Override
  public String getActiveProfiles() {
    return myConfig.ACTIVE_PROFILES;
  }

  @Override
  public void setActiveProfiles(String value) {
    myConfig.ACTIVE_PROFILES = value;
  }

  /**
   * XmlSerializer writes these public fields under their own names, so renaming a field changes
   * the saved format and old files no longer fill it.
   */
  private static class SpringBootApplicationRunConfigurationBean {
    public String SPRING_BOOT_MAIN_CLASS = "";
    public boolean DEBUG_MODE = false;
    public boolean ENABLE_LAUNCH_OPTIMIZATION = true;
    public boolean HIDE_BANNER = false;
    public String ACTIVE_PROFILES = "";
    public String VM_PARAMETERS = "";
    public String PROGRAM_PARAMETERS = "";
    public String WORKING_DIRECTORY = "";
    /**
     * No initializer, so a new configuration starts with the alternative JRE disabled.
     */
    public boolean ALTERNATIVE_JRE_PATH_ENABLED;
    public String ALTERNATIVE_JRE_PATH = "";
    public boolean PASS_PARENT_ENVS = true;
    /**
     * The parameters are saved under a single additionalParameters tag, with no extra collection
     * wrapper element.
     */
    @Tag("additionalParameters")
    @AbstractCollection(surroundWithTag = false)
    public List<SpringBootAdditionalParameter> ADDITIONAL_PARAMETERS = new ArrayList<>();
  }
}
