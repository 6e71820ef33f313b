// Stand-in for the host IDE's two-argument function.
package com.intellij.util;

public interface PairFunction<A, B, R> { R fun(A a, B b); }
