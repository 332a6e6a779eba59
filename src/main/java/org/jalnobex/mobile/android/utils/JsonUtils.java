/*
 * Wraps one shared Jackson ObjectMapper that converts between objects and JSON text. The static
 * block configures it once, and every method here reads or writes through it, so changes made
 * through getObjectMapper affect all of them. The read methods return null for null or empty input
 * and when Jackson fails to read, rather than throwing. objectToJson returns null for a null
 * object or when the write fails.
 */
package org.jalnobex.mobile.android.utils;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.type.JavaType;

/**
 * JSON操作工具类
 */
@SuppressLint("SimpleDateFormat")
public final class JsonUtils {
    
    private static final ObjectMapper objectMapper = new ObjectMapper();
    
    static {
        // Properties whose value is null are left out of the written JSON instead of appearing as
        // null.
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // Objects with no serializable properties are written as {} rather than causing an error.
        objectMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS,
            false);
        objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
    }
    
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }
    
    /**
     * 对象转JSON字符串
     * 
     * @param object
     * @return
     */
    public static String objectToJson(Object object) {
        String jsonString = null;
        if(object == null) {
            return jsonString;
        }
        try {
            jsonString = objectMapper.writeValueAsString(object);
        } catch(Exception e) {
            jsonString = null;
        }
        return jsonString;
    }
    
    /**
     * JSON字符串转对象
     * 
     * @param jsonString
     * @return
     */
    public static <T> T jsonToObject(String jsonString,
        Class<T> classType) {
        T result = null;
        if(!isEmpty(jsonString)) {
            try {
                result = objectMapper.readValue(jsonString, classType);
            } catch(Exception e) {
                e.printStackTrace();
				result = null;
            }
        }
        return result;
    }
    
    /**
     * JSON字符串转List和复杂对象（ParametricType）
     * 
     * @param <T>
     * @param jsonString
     * @param collectionClass (集合类型,例如：List.class)
     * @param valueType (集合类型的属性类型,例如：User.class)
     * @return
     */
	public static <T> T jsonToObject(String jsonString, Class<?> collectionClass, Class<?>... valueType) {

		T result = null;
		if (!isEmpty(jsonString)) {
			// For example, collectionClass List.class with valueType User.class reads a JSON array
			// into a List of User. T is not checked, so the type the caller assigns the result to
			// must match.
			JavaType javaType = objectMapper.getTypeFactory().constructParametricType(collectionClass, valueType);
			try {
				result = objectMapper.readValue(jsonString, javaType);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}
    
    /**
     * JSON字符串转LinkedHashMap List
     * 
     * @param jsonString
     * @return
     */
    public static List<LinkedHashMap<String, Object>> jsonToListMap(
        String jsonString) {
        List<LinkedHashMap<String, Object>> result = null;
        if(!isEmpty(jsonString)) {
            // 转换为JavaType
            JavaType javaType = objectMapper.getTypeFactory()
                .constructParametricType(List.class, Map.class);
            
            try {
                result = objectMapper.readValue(jsonString, javaType);
            } catch(IOException e) {
                result = null;
            }
        }
        return result;
    }
    
    
    /**
     * JSON字符串转数组
     * 
     * @param <T>
     * @param jsonString
     * @param valueTypeRef
     * @return
     */
	public static <T> T[] jsonToArray(String jsonString,
			Class<T[]> valueTypeRef) {
		T[] result = null;
		if (!isEmpty(jsonString)) {
			try {
				// The class must be an array type, such as User[].class.
				result = objectMapper.readValue(jsonString, valueTypeRef);
			} catch (IOException e) {
				result = null;
			}
		}
		return result;
	}
    
    /**
     * JSON字符串转List
     * 
     * @param <T>
     * @param jsonString
     * @param classType
     * @return
     */
    public static <T> List<T> jsonToList(String jsonString,
        Class<T[]> classType) {
    	T[] array = jsonToArray(jsonString, classType);
        if(array == null) {
            return null;
        }
        List<T> result = null;
        try {
            // The list is fixed-size and backed by the array, so add and remove throw
            // UnsupportedOperationException.
            result = Arrays.asList(array);
        } catch(Exception e) {
            result = null;
        }
        return result;
    }
    
    /**
     * JSON字符串转Map
     * 
     * @param jsonString
     * @return
     */
    public static Map<String, Object> jsonToMap(String jsonString) {
        Map<String, Object> result = null;
        if(!isEmpty(jsonString)) {
            try {
                // With the raw Map.class, nested JSON objects come back as maps and JSON arrays as
                // lists.
                result = objectMapper.readValue(jsonString, Map.class);
            } catch(IOException e) {
                result = null;
            }
        }
        return result;
    }

    private static boolean isEmpty(CharSequence str) {
        // Whitespace-only strings count as non-empty and reach Jackson, whose read then fails, so
        // the callers still return null.
        if(str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

}
