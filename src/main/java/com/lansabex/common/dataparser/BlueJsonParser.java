/*
 * Maps JSON text to and from plain objects by reflection over public fields. parse reads the body
 * into source, and deserialize builds an instance of the class given to setRawEntryClass. It walks
 * that class's public fields with parsingKeyValue: ArrayList fields go through parsingArrayValue,
 * scalars through setObject and setPrimitiveValue, and nested objects recurse. serialize works the
 * other way, through makeJSONObject and makeJSONArray. source and mRawEntry are shared instance
 * state, so one parser instance carries one body at a time.
 */
package com.lansabex.common.dataparser;

import com.lansabex.common.entry.contact.ContEmailVO;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.network.http.AbstractHttpResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class BlueJsonParser extends AbstractHttpResponseParser {
    /**
     * Raw JSON text. It is set by the constructor and by both parse methods, and read by
     * deserialize.
     */
    private String source;
	/**
	 * Target class for deserialize, null until setRawEntryClass is called. If it is never set,
	 * parse(InputStream) returns null and parse(String) throws IOException.
	 */
	private Class<?> mRawEntry;

    /**
     * Serializes a List field. Without an EntryField annotation, every element becomes a nested
     * JSONObject; with it, only Entry instances do and other elements are put as they are. A
     * failure on one element is logged and that index is left unset, which reads as JSON null if a
     * later index is filled.
     */
    @SuppressWarnings("unchecked")
    private JSONArray makeJSONArray(Object obj, Field field) {
        JSONArray jsonArray = new JSONArray();

        Class<?> typeClass = null;
        EntryField entryField = field.getAnnotation(EntryField.class);
        if (entryField == null) {
            ParameterizedType listType = (ParameterizedType) field.getGenericType();
            typeClass = (Class<?>) listType.getActualTypeArguments()[0];
        } else {
            typeClass = entryField.type();
        }

        for (int index = 0; index < ((List<Object>) obj).size(); index++) {
            try {
                if (entryField == null || ((List<Object>) obj).get(index) instanceof Entry) {
                    jsonArray.put(index, makeJSONObject(((List<Object>) obj).get(index)));
                } else {
                    jsonArray.put(index, ((List<Object>) obj).get(index));
                }
            } catch (IllegalArgumentException e) {
                Logger2.logError("makeJSONarray() IllegalArgumentException", getClass().getSimpleName());
            } catch (JSONException e) {
                Logger2.logError("makeJSONarray() JSONException", getClass().getSimpleName());
            }

        }
        return jsonArray;
    }

    /**
     * Builds a JSONObject from the object's public fields, inherited public ones included. Static
     * and null fields are skipped; lists go through makeJSONArray, EntryField-annotated fields
     * recurse, and anything else is put as its raw value. An error on one field is logged and only
     * that field is dropped.
     */
    private JSONObject makeJSONObject(Object object) {

        Field[] fields = object.getClass().getFields();

        JSONObject jsonObject = new JSONObject();
        for (Field field : fields) {

            if (field == null) {
                continue;
            }

            try {
                // Null values are left out rather than written as JSON null, so parsing the result
                // back leaves those fields at their defaults.
                if (field.get(object) == null) {
                    continue;
                }

                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                field.setAccessible(true);

                if (field.get(object) instanceof java.util.List) {

                    JSONArray jsonArray = makeJSONArray(field.get(object), field);

                    jsonObject.put(field.getName(), jsonArray);

                } else {
                    EntryField annotation = field.getAnnotation(EntryField.class);

                    if (annotation == null) {
                        jsonObject.put(field.getName(), field.get(object));
                    } else {
                        JSONObject item = makeJSONObject(field.get(object));
                        jsonObject.put(field.getName(), item);
                    }
                }

            } catch (IllegalArgumentException e) {
                Logger2.logError("makeJSONfromObject() IllegalArgumentException", getClass().getSimpleName());
            } catch (JSONException e) {
                Logger2.logError("makeJSONfromObject() JSONException", getClass().getSimpleName());
            } catch (IllegalAccessException e) {
                Logger2.logError("makeJSONfromObject() IllegalAccessException", getClass().getSimpleName());
            }
        }
        return jsonObject;
    }


    /**
     * Fills the ArrayList field fieldName with elements of clazz. A missing key leaves the field
     * untouched. A JSON null, the text "null", or text that does not parse as an array gives an
     * empty list; the unparsable case also logs the key and the whole object.
     */
    private void parsingArrayValue(Class<?> clazz, Object object, JSONObject jsonMirror, String fieldName) throws IllegalAccessException, InstantiationException, JSONException {

        if (!jsonMirror.has(fieldName)) {
            return;
        }

        JSONArray array = null;
        if(clazz.getName().equalsIgnoreCase(ContEmailVO.class.getName())
                && (jsonMirror.getString(fieldName)== null || jsonMirror.getString(fieldName).equalsIgnoreCase("null")))
        {
            array = new JSONArray();
        }
        else
        {
            try
            {
                if(jsonMirror.getString(fieldName)== null || jsonMirror.getString(fieldName).equalsIgnoreCase("null"))
                    array = new JSONArray();
                else
                    array = new JSONArray(jsonMirror.getString(fieldName));
            }
            catch (Exception e)
            {
                Logger2.logError("key1 : " + fieldName, "BlueJsonParser");
                Logger2.logError(jsonMirror.toString(2), "BlueJsonParser");
                array = new JSONArray();
            }
        }

        List<Object> tempList = new ArrayList<Object>();
        // Each element is first tried as a JSON object and filled into a new clazz instance; if it
        // is not one, setPrimitiveValue converts it. For example, ["a","b"] with clazz String
        // fails the JSONObject step for both elements and yields a list of two strings.
        for(int index = 0; index<array.length(); index++) {
            JSONObject obj = null;
            Object primitiveValue = null;
            try {
                obj = new JSONObject(array.getString(index));
                primitiveValue = clazz.newInstance();
                this.parsingKeyValue(clazz, primitiveValue, obj);
            } catch (JSONException e) {
                // Element is not a JSON object: treat it as a plain value
                primitiveValue = this.setPrimitiveValue(clazz, array.get(index));
            }
            tempList.add(primitiveValue);
        }

        // A list is always assigned, even an empty one, so a present key replaces any default
        // value of the field.
        this.setObject(object, fieldName, tempList);

    }

    /**
     * Copies values from jsonMirror into object for each public field of clazz. A field whose
     * declared type is exactly ArrayList takes its element type from EntryField, or else from the
     * generic argument. Other fields are set only when their key is present.
     */
    private void parsingKeyValue(Class<?> clazz, Object object, JSONObject jsonMirror) throws IllegalAccessException, InstantiationException, JSONException {
        Field[] fields = clazz.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];

            // The comparison is with ArrayList exactly, so a field declared as List takes the
            // scalar path below.
            if (field.getType().toString().equals(ArrayList.class.toString())) {

                String fieldName = field.getName();
                Class<?> type = null;
                EntryField entryField = field.getAnnotation(EntryField.class);
                if (entryField == null) {
                    ParameterizedType listType = (ParameterizedType) field.getGenericType();
                    type = (Class<?>) listType.getActualTypeArguments()[0];
                } else {
                    type = entryField.type();

                }

                this.parsingArrayValue(type, object, jsonMirror, fieldName);
            } else {

                if (!jsonMirror.has(field.getName())) {
                    continue;
                }

                this.setObject(object, field.getName(), jsonMirror.get(field.getName()));
            }

        }
    }

    /**
     * Converts the value to the field's declared type and assigns it. A JSON null, or any value
     * whose text is "null" in any case, leaves the field unchanged. Any conversion or assignment
     * failure is logged and rethrown as a RuntimeException naming the field and value, which
     * aborts the whole deserialize.
     */
    private void setObject(Object object, String fieldName, Object value) {

        if (value == null || "null".equalsIgnoreCase(value.toString())) {
            return;
        }

        try {
            Field declaredField = object.getClass().getField(fieldName);
            Object objForString = setPrimitiveValue(declaredField.getType(), value);
            declaredField.set(object, objForString);
        } catch (Exception e) {
            Logger2.logException(e, getClass().getSimpleName());
            throw new RuntimeException("runtime fail [fieldName]" + fieldName + " [value]" + value);
        }

    }

    /**
     * Converts by matching the target class name. Boxed numbers, float, double and String are
     * parsed from the value's text: "42" for Integer gives 42, and 3 for Double gives 3.0. For
     * Boolean, any text other than "true" gives false. For primitive int, long and boolean the
     * value is returned unchanged and Field.set unboxes it, so a JSON string "42" aimed at an int
     * field fails there. A JSONObject aimed at any other class becomes a new, recursively filled
     * instance; anything else is cast.
     */
    private Object setPrimitiveValue(Class<?> clazz, Object value) throws IllegalAccessException, InstantiationException, JSONException {
        if (value.toString().equalsIgnoreCase("null")) {
            return null;
        }

        if (clazz.getName().equals(Integer.class.getName())) {
            return Integer.parseInt(value.toString());
        } else if (clazz.getName().equals(Long.class.getName())) {
            return Long.parseLong(value.toString());
        } else if (clazz.getName().equals(Double.class.getName()) || clazz.getName().equals(double.class.getName())) {
            return Double.parseDouble(value.toString());
        } else if (clazz.getName().equals(Float.class.getName()) || clazz.getName().equals(float.class.getName())) {
            return Float.parseFloat(value.toString());
        } else if (clazz.getName().equals(Boolean.class.getName())) {
            return Boolean.parseBoolean(value.toString());
        } else if (clazz.getName().equals(String.class.getName())) {
            return value.toString();
        } else if (clazz.getName().equals(int.class.getName())) {
            return value;
        } else if (clazz.getName().equals(long.class.getName())) {
            return value;
        } else if (clazz.getName().equals(boolean.class.getName())) {
            return value;
        } else {
            if (value instanceof JSONObject) {
                Object uniqueObject = clazz.newInstance();
                this.parsingKeyValue(clazz, uniqueObject, (JSONObject) value);
                return clazz.cast(uniqueObject);
            }
            return clazz.cast(value);
        }
    }

    /**
     * Class names starting with "[" are array types, which have no no-arg constructor or fields to
     * fill, so they go to GsonUtil.JSON_PARSER. Otherwise source must be a JSON object, and a new
     * instance made by the no-arg constructor is filled field by field.
     */
    public Object deserialize(Class<?> clazz) throws IllegalAccessException, InstantiationException, JSONException {

        if(clazz.getName().startsWith("[")) {
            return GsonUtil.JSON_PARSER.fromJson(source, clazz);
        }

        JSONObject jsonObject = new JSONObject(source);
        Object object = clazz.newInstance();
        this.parsingKeyValue(clazz, object, jsonObject);

        return object;
    }


    /**
     * Starts with an empty source; either parse method replaces it before deserializing.
     */
    public BlueJsonParser() {
    	 this("");
    }
   
    
    
    public BlueJsonParser(String source) {
        this.source = source;
    }
    
    
    

    /**
     * Joins lines with no separator, which leaves JSON structure intact but drops line breaks
     * inside string values. Returns null when reading fails or is interrupted, and also when
     * deserialize throws, since that exception is only logged.
     */
    @Override
    public Object parse(final InputStream in) {

        String line = "";
        BufferedReader reader = null;
        final StringBuilder builder = new StringBuilder();
        try {

            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                if (Thread.interrupted()) {
                    throw new InterruptedException("Blue JsonParser is interrupted.");
                }
                builder.append(line);
            }
        }catch (Exception e) {
        			
        	// Read errors, including interruption, are logged and the caller gets null. A partly
        	// read body is not parsed.
        	if (e instanceof InterruptedException) {
        		// Restores the interrupt flag that Thread.interrupted cleared, so callers can
        		// still see the interrupt.
        		Thread.currentThread().interrupt();
        	}
        	Logger2.logError("InputStreamReader exception :: " + e.getMessage(), "BlueJsonParser");
        	Logger2.logError("mRawEntry :: " + mRawEntry, "BlueJsonParser");
        	return null;
        			
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                	
                	Logger2.logError("InputStreamReader exception e:: " + e.getMessage(), "BlueJsonParser");
            		Logger2.logError("mRawEntry e:: " + mRawEntry, "BlueJsonParser");
                	
                }
            }
        }
                    
        // Overwrites the shared source, so calls on one instance must not overlap.
        source = builder.toString();
        Object obj = null;
        try {
        
            obj = deserialize(mRawEntry);
            
        } catch (Exception e) {
        		Logger2.logError("parse exception :: " + e.getMessage(), "BlueJsonParser");
            	Logger2.logError("mRawEntry :: " + mRawEntry, "BlueJsonParser");
        }
                    
        return obj;
    }

    /**
     * Only public, non-static, non-null fields appear in the output.
     */
    public String serialize(Object obj) {
        return makeJSONObject(obj).toString();
    }

    /**
     * Unlike the stream version, a deserialize failure surfaces here as an IOException wrapping
     * the cause.
     */
    public Object parse(String data) throws IOException {

        source = data;

        try {
            return deserialize(mRawEntry);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Must be called before either parse method, since both deserialize into this class.
     */
    @Override
    public void setRawEntryClass(Class<?> rawEntryType){
    	mRawEntry = rawEntryType;
    }
}
