// Stand-in for the host IDE's state storage type.
package com.intellij.openapi.components;

public interface StateStorage {}
