// Stand-in for the host IDE's reference registrar: the providers and the elements they serve.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.*;

/**
 * One provider registered twice keeps only its last pattern here, while the IDE keeps both
 * registrations.
 */
public class PsiReferenceRegistrar {
  private final Map<PsiReferenceProvider, ElementPattern<?>> myProviders = new LinkedHashMap<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myProviders.put(provider, pattern);
  }

  public PsiReference[] getReferences(PsiElement element) {
    List<PsiReference> references = new ArrayList<>();
    myProviders.forEach((provider, pattern) -> {
      if (pattern.accepts(element)) Collections.addAll(references, provider.getReferencesByElement(element, new ProcessingContext()));
    });
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
