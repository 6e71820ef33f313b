// Stand-in for the host IDE's XML serializer: maps a bean's public fields and getter/setter pairs to JDOM and back.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;
import org.jdom.Element;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static Element serialize(Object bean, SerializationFilter filter) {
    return serializeItem(bean, filter);
  }

  public static <T> T deserialize(Element element, Class<T> aClass) {
    T bean = aClass.cast(newInstance(aClass));
    deserializeInto(bean, element);
    return bean;
  }

  public static void serializeInto(Object bean, Element element, SerializationFilter filter) {
    for (Accessor accessor : getAccessors(bean.getClass())) {
      if (filter != null && !filter.accepts(accessor, bean)) continue;
      Object value = accessor.read(bean);
      Tag tag = accessor.getAnnotation(Tag.class);
      Element target;
      if (tag != null) {
        target = new Element(tag.value().isEmpty() ? accessor.getName() : tag.value());
      }
      else {
        target = new Element("option").setAttribute("name", accessor.getName());
        if (value != null && !(value instanceof Collection)) target.setAttribute("value", String.valueOf(value));
      }
      if (value instanceof Collection) {
        AbstractCollection collection = accessor.getAnnotation(AbstractCollection.class);
        Element items = collection == null || collection.surroundWithTag() ? new Element("list") : target;
        for (Object item : (Collection<?>)value) items.addContent(serializeItem(item, filter));
        if (items != target) target.addContent(items);
      }
      else if (tag != null && value != null) {
        target.setText(String.valueOf(value));
      }
      element.addContent(target);
    }
  }

  public static void deserializeInto(Object bean, Element element) {
    for (Accessor accessor : getAccessors(bean.getClass())) {
      Tag tag = accessor.getAnnotation(Tag.class);
      Element source = tag != null ? element.getChild(tag.value().isEmpty() ? accessor.getName() : tag.value()) : findOption(element, accessor.getName());
      if (source == null) continue;
      Type type = accessor.getGenericType();
      if (type instanceof ParameterizedType && Collection.class.isAssignableFrom((Class<?>)((ParameterizedType)type).getRawType())) {
        Class<?> itemClass = (Class<?>)((ParameterizedType)type).getActualTypeArguments()[0];
        AbstractCollection collection = accessor.getAnnotation(AbstractCollection.class);
        Element items = collection == null || collection.surroundWithTag() ? source.getChild("list") : source;
        List<Object> values = new ArrayList<>();
        if (items != null) {
          for (Object item : items.getChildren()) values.add(deserializeItem((Element)item, itemClass));
        }
        accessor.set(bean, values);
      }
      else {
        accessor.set(bean, convert(tag != null ? source.getText() : source.getAttributeValue("value"), (Class<?>)type));
      }
    }
  }

  private static Element findOption(Element element, String name) {
    for (Object child : element.getChildren("option")) {
      if (name.equals(((Element)child).getAttributeValue("name"))) return (Element)child;
    }
    return null;
  }

  private static Element serializeItem(Object item, SerializationFilter filter) {
    if (item instanceof String) return new Element("option").setAttribute("value", (String)item);
    Tag tag = item.getClass().getAnnotation(Tag.class);
    Element element = new Element(tag != null ? tag.value() : item.getClass().getSimpleName());
    serializeInto(item, element, filter);
    return element;
  }

  private static Object deserializeItem(Element element, Class<?> itemClass) {
    if (itemClass == String.class) return element.getAttributeValue("value");
    Object item = newInstance(itemClass);
    deserializeInto(item, element);
    return item;
  }

  private static Object convert(String text, Class<?> type) {
    if (text == null) return type.isPrimitive() ? convert("0", type) : null;
    if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(text);
    if (type == int.class || type == Integer.class) return Integer.parseInt(text);
    if (type == long.class || type == Long.class) return Long.parseLong(text);
    if (type.isEnum()) return Enum.valueOf(type.asSubclass(Enum.class), text);
    return text;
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

  private static List<Accessor> getAccessors(Class<?> aClass) {
    List<Accessor> result = new ArrayList<>();
    for (Field field : aClass.getFields()) {
      if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) result.add(new FieldAccessor(field));
    }
    try {
      for (PropertyDescriptor property : Introspector.getBeanInfo(aClass, Object.class).getPropertyDescriptors()) {
        if (property.getReadMethod() != null && property.getWriteMethod() != null) result.add(new PropertyAccessor(property));
      }
    }
    catch (IntrospectionException e) {
      throw new IllegalArgumentException(e);
    }
    return result;
  }

  private static final class FieldAccessor implements Accessor {
    private final Field myField;

    FieldAccessor(Field field) {
      myField = field;
      field.setAccessible(true);
    }

    @Override
    public String getName() {
      return myField.getName();
    }

    @Override
    public Type getGenericType() {
      return myField.getGenericType();
    }

    @Override
    public Object read(Object bean) {
      try {
        return myField.get(bean);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public void set(Object bean, Object value) {
      try {
        myField.set(bean, value);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
      return myField.getAnnotation(annotationClass);
    }
  }

  private static final class PropertyAccessor implements Accessor {
    private final PropertyDescriptor myProperty;

    PropertyAccessor(PropertyDescriptor property) {
      myProperty = property;
      property.getReadMethod().setAccessible(true);
      property.getWriteMethod().setAccessible(true);
    }

    @Override
    public String getName() {
      return myProperty.getName();
    }

    @Override
    public Type getGenericType() {
      return myProperty.getReadMethod().getGenericReturnType();
    }

    @Override
    public Object read(Object bean) {
      return invoke(myProperty.getReadMethod(), bean);
    }

    @Override
    public void set(Object bean, Object value) {
      invoke(myProperty.getWriteMethod(), bean, value);
    }

    private static Object invoke(Method method, Object bean, Object... args) {
      try {
        return method.invoke(bean, args);
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public <T extends Annotation> T getAnnotation(Class<T> annotationClass) {
      return myProperty.getReadMethod().getAnnotation(annotationClass);
    }
  }
}
