package com.intellij.spring.boot.run;

/**
 * What is known about a running Spring Boot application.
 */
public interface SpringBootApplicationInfo {
  boolean isReady();

  /** The embedded server's port, or -1 while unknown. */
  int getServerPort();
}
