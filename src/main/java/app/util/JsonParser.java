/*
 * Splits a flat JSON object string into key and value lists by counting quotes, braces, brackets
 * and commas instead of building a tree. parseKeys and parseValues call each other, each resuming
 * where the other stopped, and parseToMap starts the chain at index 0 and strips surrounding
 * quotes into a PatternMap. Nested objects and arrays come out as raw text.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    /**
     * Takes the text between the next two double quotes from position; the buffer holds the
     * opening quote, which substring(1) drops, so {"a":1} gives key a. When fewer than two quotes
     * remain, the chain ends.
     */
    public static void parseKeys(List<String> keys, List<String> values, int position, String jsonString) {
        StringBuilder tempString = new StringBuilder();
        int quoteCount = 0;
        for (int i = position; i < jsonString.length(); i++) {
            if (jsonString.charAt(i) == '\"') {
                quoteCount += 1;
            }
            if (2 == quoteCount) {
                keys.add(tempString.toString().substring(1, tempString.length()));
                // Each entry adds recursion depth, so the stack grows with the number of entries.
                parseValues(keys, values, i + 1, jsonString);
                break;
            }
            if (1 == quoteCount) {
                tempString.append(jsonString.charAt(i));
            }
        }
    }

    /**
     * Starts just after a key's closing quote, so the buffer begins with the colon, which
     * substring(1) removes. A value ends at its second quote for strings, at balanced brackets for
     * arrays, at balanced braces for objects, or at the first comma or closing brace for bare
     * literals.
     */
    public static void parseValues(List<String> keys, List<String> values, int position, String jsonString) {
        StringBuilder tempString = new StringBuilder();
        int quoteCount = 0;
        //逗号
        int commaSymbolCount = 0;
        //花括号{
        int leftBraceSymbolCount = 0;
        //花括号}
        int rightBraceSymbolCount = 0;
        //中括号[
        int leftSquareBracketCount = 0;
        //中括号]
        int rightSquareBracketCount = 0;
        for (int i = position; i < jsonString.length(); i++) {
            if (jsonString.charAt(i) == '\"') {
                quoteCount += 1;
            }
            if (jsonString.charAt(i) == ',') {
                commaSymbolCount += 1;
            }
            // Braces and brackets count only after an even number of quotes, that is, outside a
            // string; commas are counted everywhere.
            if (jsonString.charAt(i) == '{' && quoteCount % 2 == 0) {
                leftBraceSymbolCount += 1;
            }
            if (jsonString.charAt(i) == '}' && quoteCount % 2 == 0) {
                rightBraceSymbolCount += 1;
            }
            if (jsonString.charAt(i) == '[' && quoteCount % 2 == 0) {
                leftSquareBracketCount += 1;
            }
            if (jsonString.charAt(i) == ']' && quoteCount % 2 == 0) {
                rightSquareBracketCount += 1;
            }
            tempString.append(jsonString.charAt(i));
            // Arrays take priority: once the brackets balance, the whole text, including nested
            // objects, is one value, and key scanning resumes at that bracket.
            if (leftSquareBracketCount > 0 && leftSquareBracketCount == rightSquareBracketCount) {
                values.add(tempString.toString().substring(1, tempString.length()).trim());
                parseKeys(keys, values, i, jsonString);
                break;
            }
            if (leftSquareBracketCount == 0 && leftBraceSymbolCount > 0 && rightBraceSymbolCount == leftBraceSymbolCount) {
                values.add(tempString.toString().substring(1, tempString.length()).trim());
                parseKeys(keys, values, i, jsonString);
                break;
            }
            if (leftSquareBracketCount == 0 && leftBraceSymbolCount == 0 && 2 == quoteCount) {
                values.add(tempString.toString().substring(1, tempString.length()).trim());
                parseKeys(keys, values, i + 1, jsonString);
                break;
            }
            if (leftSquareBracketCount == 0 &&
                    leftBraceSymbolCount == 0 &&
                    0 == quoteCount &&
                    (1 == commaSymbolCount || 1 == rightBraceSymbolCount)) {
                // For a bare value, length - 1 cuts off the terminating comma or brace; "n": 12}
                // yields 12.
                values.add(tempString.toString().substring(1, tempString.length() - 1).trim());
                parseKeys(keys, values, i + 1, jsonString);
                break;
            }
        }
    }

    /**
     * Returns an empty map when no key is found or when the first key or value is empty. Quotes
     * are stripped only from text that starts with one, so "b" becomes b while 12 or an object
     * stays as written.
     */
    public static PatternMap<String> parseToMap(String jsonString) {
        List<String> keyLists = new ArrayList<>();
        List<String> valueLists = new ArrayList<>();
        parseKeys(keyLists, valueLists, 0, jsonString);
        PatternMap<String> patternMap = new PatternMap<>();
        if (0 == keyLists.size()) {
            return patternMap;
        }
        if (TextUtils.isEmpty(keyLists.get(0)) || TextUtils.isEmpty(valueLists.get(0))) {
            return patternMap;
        }
        for (int i = 0; i < keyLists.size(); i++) {
            String key;
            String value;
            if ('\"' == keyLists.get(i).charAt(0)) {
                key = keyLists.get(i).substring(1, keyLists.get(i).length() - 1);
            } else {
                key = keyLists.get(i);
            }
            if ('\"' == valueLists.get(i).charAt(0)) {
                value = valueLists.get(i).substring(1, valueLists.get(i).length() - 1);
            } else {
                value = valueLists.get(i);
            }
            patternMap.put(key, value);
        }
        return patternMap;
    }
}
