// Stand-in for the host IDE's reference contributor: registers a plug-in's reference providers.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
