// Stand-in for the host IDE's popup listener adapter.
package com.intellij.openapi.ui.popup;

public abstract class JBPopupAdapter implements JBPopupListener {}
