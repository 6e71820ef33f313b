// Stand-in for the host IDE's project: the open project the files and caches belong to.
package com.intellij.openapi.project;

public interface Project {
}
