// Stand-in for the host IDE's listener called before the application loads its components.
package com.intellij.ide;

import com.intellij.openapi.application.Application;

public interface ApplicationLoadListener { void beforeApplicationLoaded(Application application, String configPath); }
