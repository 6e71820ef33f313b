// Stand-in for the host IDE's activity run when a project opens.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public interface StartupActivity { void runActivity(Project project); }
