// Stand-in for the host IDE's processing context, handed to a reference provider with each element.
package com.intellij.util;

public class ProcessingContext {
}
