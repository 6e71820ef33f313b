// Stand-in for the host IDE's plugin manager logger.
package com.intellij.ide.plugins;

import com.intellij.openapi.diagnostic.Logger;

public class PluginManagerMain { public static final Logger LOG = Logger.getInstance(PluginManagerMain.class); }
