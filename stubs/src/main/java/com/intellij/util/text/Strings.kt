// Stand-in for the host IDE's string extensions.
package com.intellij.util.text

fun String?.nullize(nullizeSpaces: Boolean = false): String? =
  if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this
