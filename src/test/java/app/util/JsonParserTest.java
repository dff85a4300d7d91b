/*
 * Checks that JsonParser.parseToMap reads a flat JSON object into a PatternMap of strings. Numbers
 * become their text, and nested objects and arrays are kept as their raw JSON text. PatternMap
 * looks keys up as regular expressions and caches each hit.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    @Test
    public void parsesStringNumberObjectAndArrayValues() {
        // The last value has no trailing comma, so the parser has to end it at the closing brace.
        PatternMap<String> map = JsonParser.parseToMap(
                "{\"name\":\"demo\",\"count\":12,\"obj\":{\"a\":1},\"list\":[1,2],\"last\":7}");
        assertEquals("demo", map.get("name"));
        assertEquals("12", map.get("count"));
        assertEquals("{\"a\":1}", map.get("obj"));
        assertEquals("[1,2]", map.get("list"));
        assertEquals("7", map.get("last"));
        // Spaces and newlines around tokens must not end up in the keys or values.
        map = JsonParser.parseToMap("{\n  \"name\": \"demo\",\n  \"count\": 12\n}");
        assertEquals("demo", map.get("name"));
        assertEquals("12", map.get("count"));
    }

    @Test
    public void emptyObjectGivesEmptyMap() {
        assertTrue(JsonParser.parseToMap("{}").isEmpty());
    }

    @Test
    public void keysArePatternsAndHitsAreCached() {
        PatternMap<String> map = JsonParser.parseToMap("{\"https?://a.com/.*\":\"web\"}");
        assertEquals("web", map.get("http://a.com/x"));
        // The size is 2 because the matched lookup key was stored as an entry of its own next to
        // the pattern.
        assertEquals(2, map.size());
        assertTrue(map.keySet().contains("http://a.com/x"));
        map.remove("https?://a.com/.*");
        // The cached entry survives removal of the pattern that produced it.
        assertEquals("web", map.get("http://a.com/x"));
        assertNull(map.get("http://b.com/"));
        map.clear();
        assertNull(map.get("http://a.com/x"));
    }
}
