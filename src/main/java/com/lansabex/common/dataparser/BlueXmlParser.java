package com.lansabex.common.dataparser;

import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.network.http.AbstractHttpResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Logger2;

/**
 * Maps an XML reply (the GLD server's) to an entry class by reflection over public fields, as
 * BlueJsonParser does for JSON: each child element of the root fills the public field of the same
 * name. A list field takes every child element of its name, one item each; an item with child
 * elements becomes an entry of the list's item type, an item with only text a plain value.
 */
public class BlueXmlParser extends AbstractHttpResponseParser {
    private Class<?> mRawEntry;

    @Override
    public Object parse(InputStream in) throws IOException, InterruptedException {
        Object obj = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Parse errors reach the catch below and are logged there, not printed to stderr.
            builder.setErrorHandler(new DefaultHandler());
            Document document = builder.parse(in);
            if (Thread.interrupted()) {
                throw new InterruptedException("Blue XmlParser is interrupted.");
            }
            obj = deserialize(mRawEntry, document.getDocumentElement());
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            // As in BlueJsonParser, an unreadable reply gives null to the caller.
            Logger2.logError("parse exception :: " + e.getMessage(), "BlueXmlParser");
            Logger2.logError("mRawEntry :: " + mRawEntry, "BlueXmlParser");
        }
        return obj;
    }

    public Object deserialize(Class<?> clazz, Element element) throws IllegalAccessException, InstantiationException {
        Object object = clazz.newInstance();
        for (Field field : clazz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            List<Element> children = childElements(element, field.getName());
            // A field with no element of its name keeps its initial value.
            if (children.isEmpty()) {
                continue;
            }

            if (List.class.isAssignableFrom(field.getType())) {
                Class<?> itemType = itemType(field);
                List<Object> items = new ArrayList<Object>();
                for (Element child : children) {
                    items.add(toValue(itemType, child));
                }
                field.set(object, items);
            } else {
                Object value = toValue(field.getType(), children.get(0));
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(object, value);
                }
            }
        }
        return object;
    }

    private Class<?> itemType(Field field) {
        EntryField entryField = field.getAnnotation(EntryField.class);
        if (entryField != null) {
            return entryField.type();
        }
        if (field.getGenericType() instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return String.class;
    }

    private Object toValue(Class<?> type, Element element) throws IllegalAccessException, InstantiationException {
        String text = element.getTextContent();
        if (type == String.class) {
            return text;
        }
        if (type == Integer.class || type == int.class) {
            return text.trim().isEmpty() ? null : Integer.valueOf(text.trim());
        }
        if (type == Long.class || type == long.class) {
            return text.trim().isEmpty() ? null : Long.valueOf(text.trim());
        }
        if (type == Boolean.class || type == boolean.class) {
            return text.trim().isEmpty() ? null : Boolean.valueOf(text.trim());
        }
        if (type == Double.class || type == double.class) {
            return text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        }
        if (type == Float.class || type == float.class) {
            return text.trim().isEmpty() ? null : Float.valueOf(text.trim());
        }
        // Any other type is a nested entry built from the element's children.
        return deserialize(type, element);
    }

    private static List<Element> childElements(Element parent, String name) {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    @Override
    public void setRawEntryClass(Class<?> rawEntryType) {
        mRawEntry = rawEntryType;
    }
}
