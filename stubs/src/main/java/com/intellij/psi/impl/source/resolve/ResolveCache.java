// Stand-in for the host IDE's resolve cache: a project's resolve results, kept per reference.
package com.intellij.psi.impl.source.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiReference;

import java.util.*;

public class ResolveCache {
  private static final Map<Project, ResolveCache> ourCaches = new WeakHashMap<>();
  private final Map<PsiReference, Object> myResults = new WeakHashMap<>();

  public interface AbstractResolver<TRef extends PsiReference, TResult> {
    TResult resolve(TRef ref, boolean incompleteCode);
  }

  public static synchronized ResolveCache getInstance(Project project) {
    return ourCaches.computeIfAbsent(project, p -> new ResolveCache());
  }

  @SuppressWarnings("unchecked")
  public synchronized <R extends PsiReference, T> T resolveWithCaching(R ref, AbstractResolver<R, T> resolver,
                                                                       boolean needToPreventRecursion, boolean incompleteCode) {
    // Here needToPreventRecursion is ignored and results stay until garbage collected, while the
    // IDE drops cached results on any PSI change.
    if (!myResults.containsKey(ref)) myResults.put(ref, resolver.resolve(ref, incompleteCode));
    return (T)myResults.get(ref);
  }
}
