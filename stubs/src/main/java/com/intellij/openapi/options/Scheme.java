// Stand-in for the host IDE's scheme type.
package com.intellij.openapi.options;

public interface Scheme {}
