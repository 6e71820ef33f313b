// Stand-in for the host IDE's XML serializer: maps a bean's public fields (text, flags, numbers, lists of beans) to JDOM and back.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.*;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import org.jdom.Element;

import java.lang.reflect.*;
import java.util.*;

public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static Element serialize(Object bean, SerializationFilter filter) {
    Tag tag = bean.getClass().getAnnotation(Tag.class);
    Element element = new Element(tag != null ? tag.value() : bean.getClass().getSimpleName());
    serializeInto(bean, element, filter);
    return element;
  }

  public static <T> T deserialize(Element element, Class<T> aClass) {
    T bean = aClass.cast(newInstance(aClass));
    deserializeInto(bean, element);
    return bean;
  }

  public static void serializeInto(Object bean, Element element, SerializationFilter filter) {
    for (Field field : fields(bean.getClass())) {
      if (filter != null && !filter.accepts(field, bean)) continue;
      Object value = read(field, bean);
      Element target = field.isAnnotationPresent(Tag.class) ? new Element(field.getAnnotation(Tag.class).value())
                                                              : new Element("option").setAttribute("name", field.getName());
      if (value instanceof Collection) {
        Element items = surround(field) ? new Element("list") : target;
        for (Object item : (Collection<?>)value) {
          Tag tag = item.getClass().getAnnotation(Tag.class);
          Element itemElement = new Element(tag != null ? tag.value() : item.getClass().getSimpleName());
          serializeInto(item, itemElement, filter);
          items.addContent(itemElement);
        }
        if (items != target) target.addContent(items);
      }
      else if (value != null) {
        target.setAttribute("value", value.toString());
      }
      element.addContent(target);
    }
  }

  public static void deserializeInto(Object bean, Element element) {
    for (Field field : fields(bean.getClass())) {
      Element source = field.isAnnotationPresent(Tag.class) ? element.getChild(field.getAnnotation(Tag.class).value()) : option(element, field.getName());
      if (source == null) continue;
      Class<?> type = field.getType();
      Object value;
      if (Collection.class.isAssignableFrom(type)) {
        Class<?> itemClass = (Class<?>)((ParameterizedType)field.getGenericType()).getActualTypeArguments()[0];
        Element items = surround(field) ? source.getChild("list") : source;
        List<Object> list = new ArrayList<>();
        for (Object child : items == null ? List.of() : items.getChildren()) {
          Object item = newInstance(itemClass);
          deserializeInto(item, (Element)child);
          list.add(item);
        }
        // Each collection field gets an ArrayList, so a Set field cannot be filled here, unlike
        // the real serializer.
        value = list;
      }
      else {
        String text = source.getAttributeValue("value");
        // Only boolean, int and String are converted; other types such as long or enums make
        // field.set throw here, while the real serializer handles them.
        value = type == boolean.class ? Boolean.valueOf(text) : type == int.class ? Integer.valueOf(text) : text;
      }
      try {
        field.set(bean, value);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static boolean surround(Field field) {
    AbstractCollection collection = field.getAnnotation(AbstractCollection.class);
    return collection == null || collection.surroundWithTag();
  }

  private static Element option(Element element, String name) {
    for (Object child : element.getChildren("option")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) return (Element)child;
    }
    return null;
  }

  /**
   * Only fields are bound here, unlike the real serializer, which also binds public getter and
   * setter pairs as properties.
   */
  private static List<Field> fields(Class<?> aClass) {
    List<Field> result = new ArrayList<>();
    for (Field field : aClass.getFields()) {
      if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
        field.setAccessible(true);
        result.add(field);
      }
    }
    for (Field field : aClass.getDeclaredFields()) {
      if (!Modifier.isPublic(field.getModifiers()) && (field.isAnnotationPresent(Tag.class) || field.isAnnotationPresent(AbstractCollection.class))) {
        field.setAccessible(true);
        result.add(field);
      }
    }
    return result;
  }

  static Object read(Field field, Object bean) {
    try {
      return field.get(bean);
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  static Object newInstance(Class<?> aClass) {
    try {
      Constructor<?> constructor = aClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create " + aClass.getName(), e);
    }
  }
}
