// Stand-in for the host IDE's form spacer: an empty component that takes up spare room.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
