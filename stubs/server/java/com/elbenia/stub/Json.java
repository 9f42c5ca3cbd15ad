/*
 * Part of the music API stand-in (MusicApiServer): a small JSON reader and writer. Objects read into
 * LinkedHashMaps, so key order is kept both ways; whole numbers read as Long.
 */
package com.elbenia.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into maps, lists, strings, Booleans, numbers and null, and writes such values
 * back. Reading is one recursive descent over a shared cursor: value() branches on the first
 * non-blank character that next() consumes, string() decodes up to the closing quote, and a bare
 * word ends at a comma, colon, bracket or blank. Writing recurses through maps and collections and
 * escapes strings in quote(); any other value is appended as its text.
 */
final class Json {
    private final String text;
    private int at;

    private Json(String text) {
        this.text = text;
    }

    static Object parse(String text) {
        return new Json(text).value();
    }

    private Object value() {
        char c = next();
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            if (next() == '}') {
                return map;
            }
            at--;
            do {
                next();
                String key = string();
                next();
                map.put(key, value());
            } while (next() == ',');
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<Object>();
            if (next() == ']') {
                return list;
            }
            at--;
            do {
                list.add(value());
            } while (next() == ',');
            return list;
        }
        if (c == '"') {
            return string();
        }
        int start = at - 1;
        while (at < text.length() && ",:}] \t\r\n".indexOf(text.charAt(at)) < 0) {
            at++;
        }
        String word = text.substring(start, at);
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        if (word.equals("null")) {
            return null;
        }
        return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
    }

    /** The next character that is not white space, consumed. */
    private char next() {
        while (Character.isWhitespace(text.charAt(at))) {
            at++;
        }
        return text.charAt(at++);
    }

    /** A string whose opening quote was just consumed. */
    private String string() {
        StringBuilder b = new StringBuilder();
        for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
            if (c == '\\') {
                c = text.charAt(at++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                    at += 4;
                } else {
                    int i = "nrtbf".indexOf(c);
                    c = i < 0 ? c : "\n\r\t\b\f".charAt(i);
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    static String write(Object value) {
        StringBuilder b = new StringBuilder();
        write(value, b);
        return b.toString();
    }

    private static void write(Object value, StringBuilder b) {
        if (value instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                b.append(sep);
                quote(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (value instanceof Collection) {
            String sep = "[";
            for (Object o : (Collection<?>) value) {
                b.append(sep);
                write(o, b);
                sep = ",";
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (value instanceof String) {
            quote((String) value, b);
        } else {
            b.append(value);
        }
    }

    private static void quote(String s, StringBuilder b) {
        b.append('"');
        for (char c : s.toCharArray()) {
            int i = "\"\\\n\r\t".indexOf(c);
            if (i >= 0) {
                b.append('\\').append("\"\\nrt".charAt(i));
            } else if (c < ' ') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }
}
