/*
 * Wraps one shared Jackson ObjectMapper for reading and writing models, plus an org.json check for
 * whether text is JSON at all. Failures behave differently per method: reading throws an unchecked
 * exception, writing returns null, and the validity check only returns false.
 */
package com.brametor.android.utilities;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between JSON text and the Jackson models in model/*. Keys a model does not declare are
 * skipped.
 */
public class JsonUtil {

    /**
     * Configured once and reused by every call. Jackson allows a configured ObjectMapper to be
     * shared across threads. With FAIL_ON_EMPTY_BEANS off, a model with no properties to write
     * becomes {} instead of an error.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            // a job's serviceInfo.services is one listing: the offer model takes it as an object,
            // the job model as a list
            .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /**
     * Throws an unchecked exception when the text is null or does not fit the class, so callers
     * that catch Exception skip their parsed-result handling.
     */
    public static <T> T toModel(String json, Class<T> cls) {
        try {
            return mapper.readValue(json, cls);
        } catch (Exception e) {
            // The original exception is kept as the cause, so the real parse error still appears
            // in the stack trace. A null json also ends up here.
            throw new IllegalArgumentException("Cannot read " + cls.getSimpleName() + " from JSON", e);
        }
    }

    /**
     * Returns null when the object cannot be written as JSON.
     */
    public static String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the text is a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String json) {
        if (json == null) {
            return false;
        }
        // Tries an object first, then an array. Top-level strings, numbers and booleans fail both
        // parses and give false.
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }
}
