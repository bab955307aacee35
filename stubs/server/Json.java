/*
 * Stand-in for the app's REST server (part of server.StubServer): small JSON helpers shared by the
 * endpoint classes. Built on Jackson databind.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

final class Json {
    static final ObjectMapper MAPPER = new ObjectMapper();
    static final JsonNodeFactory NODES = JsonNodeFactory.instance;

    private Json() {
    }

    /** An object from key/value pairs: object("a", 1, "b", "x"). */
    static ObjectNode object(Object... kv) {
        ObjectNode n = NODES.objectNode();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            n.set((String) kv[i], node(kv[i + 1]));
        }
        return n;
    }

    static ArrayNode array(Object... items) {
        ArrayNode n = NODES.arrayNode();
        for (Object i : items) {
            n.add(node(i));
        }
        return n;
    }

    static ArrayNode list(Collection<?> items) {
        ArrayNode n = NODES.arrayNode();
        for (Object i : items) {
            n.add(node(i));
        }
        return n;
    }

    static JsonNode node(Object v) {
        if (v == null) return NullNode.getInstance();
        if (v instanceof JsonNode) return (JsonNode) v;
        if (v instanceof String) return NODES.textNode((String) v);
        if (v instanceof Integer) return NODES.numberNode((Integer) v);
        if (v instanceof Long) return NODES.numberNode((Long) v);
        if (v instanceof Double) return NODES.numberNode((Double) v);
        if (v instanceof Float) return NODES.numberNode((Float) v);
        if (v instanceof Boolean) return NODES.booleanNode((Boolean) v);
        if (v instanceof Collection) return list((Collection<?>) v);
        return NODES.textNode(String.valueOf(v));
    }

    /** Text of a field, or def when absent/null. Numbers come back as their text. */
    static String text(JsonNode n, String k, String def) {
        if (n == null) return def;
        JsonNode v = n.get(k);
        if (v == null || v.isNull()) return def;
        if (v.isContainerNode()) return v.toString();
        return v.asText();
    }

    static String text(JsonNode n, String k) {
        return text(n, k, "");
    }

    static int integer(JsonNode n, String k, int def) {
        String t = text(n, k, null);
        if (t == null || t.trim().isEmpty()) return def;
        try {
            return (int) Math.round(Double.parseDouble(t.trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double number(JsonNode n, String k, double def) {
        String t = text(n, k, null);
        if (t == null || t.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(t.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean has(JsonNode n, String k) {
        return n != null && n.has(k) && !n.get(k).isNull();
    }

    /** The object under key k, or an empty object. */
    static JsonNode obj(JsonNode n, String k) {
        JsonNode v = n == null ? null : n.get(k);
        return v != null && v.isObject() ? v : NODES.objectNode();
    }

    static int toInt(String t, int def) {
        if (t == null) return def;
        try {
            return Integer.parseInt(t.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Server time stamps: UTC, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return date(new Date());
    }

    static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static Date parse(String t) {
        if (t == null) return null;
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mmZ", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String p : formats) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(t.trim());
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
