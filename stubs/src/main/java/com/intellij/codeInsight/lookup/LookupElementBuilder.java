// Stand-in for the host IDE's completion item builder: lookup string, type text, icon and tail.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private String myTypeText;
  private String myTailText;
  private Icon myIcon;

  private LookupElementBuilder(String lookupString) {
    myLookupString = lookupString;
  }

  /**
   * The object is ignored here, unlike the platform builder, which keeps it as the element's
   * object.
   */
  public static LookupElementBuilder create(Object object, String lookupString) {
    return new LookupElementBuilder(lookupString);
  }

  public LookupElementBuilder withTypeText(String typeText) {
    myTypeText = typeText;
    return this;
  }

  public LookupElementBuilder withTailText(String tailText, boolean grayed) {
    myTailText = tailText;
    return this;
  }

  public LookupElementBuilder withIcon(Icon icon) {
    myIcon = icon;
    return this;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  public String getTypeText() {
    return myTypeText;
  }

  public String getTailText() {
    return myTailText;
  }

  public Icon getIcon() {
    return myIcon;
  }
}
