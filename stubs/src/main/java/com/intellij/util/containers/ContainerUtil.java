// Stand-in for the host IDE's collection helpers.
package com.intellij.util.containers;

import com.intellij.openapi.util.Pair;

import java.util.*;
import java.util.function.*;

public class ContainerUtil {
  public static <T> T find(Iterable<? extends T> items, Predicate<? super T> condition) {
    for (T item : items) { if (condition.test(item)) return item; }
    return null;
  }

  public static <T> List<T> filter(Collection<? extends T> items, Predicate<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T item : items) { if (condition.test(item)) result.add(item); }
    return result;
  }

  @SafeVarargs
  public static <T> void addAll(Collection<? super T> collection, T... items) { Collections.addAll(collection, items); }

  /**
   * This stub's LinkedHashSet keeps the items' input order, while the IDE's map2Set builds a
   * HashSet, which has no set order.
   */
  public static <T, V> Set<V> map2Set(Collection<? extends T> items, Function<? super T, ? extends V> mapper) {
    Set<V> result = new LinkedHashSet<>();
    for (T item : items) result.add(mapper.apply(item));
    return result;
  }

  public static <T, K, V> Map<K, V> map2Map(T[] items, Function<? super T, ? extends Pair<K, V>> mapper) {
    Map<K, V> result = new LinkedHashMap<>();
    for (T item : items) {
      Pair<K, V> pair = mapper.apply(item);
      result.put(pair.first, pair.second);
    }
    return result;
  }
}
