/*
 * A Map whose keys are regular expressions. get first tries exact keys, then the first pattern
 * that fully matches the lookup string, and stores that hit in matchCache so later lookups skip
 * the scan. Reads and size consult both maps. put, putAll and remove change only the pattern map,
 * so a cached hit outlives a removed or replaced pattern until clear.
 */
package app.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class PatternMap<T> implements Map<String, T> {

    private HashMap<String, T> patterns = new HashMap<>();
    private HashMap<String, T> matchCache = new HashMap<>();

    @Override
    public T put(String pattern, T item) {
        return patterns.put(pattern, item);
    }

    public T putCache(String match, T item) {
        return matchCache.put(match, item);
    }

    @Override
    public void clear() {
        patterns.clear();
        matchCache.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        if (matchCache.containsKey(key)) {
            return true;
        }
        if (patterns.containsKey(key)) {
            return true;
        }
        // Non-String keys that reach this loop throw ClassCastException.
        for (String pattern : patterns.keySet()) {
            if (Pattern.matches(pattern, ((String) key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value) {
        if (matchCache.containsValue(value)) {
            return true;
        }
        if (patterns.containsValue(value)) {
            return true;
        }
        return false;
    }

    @Override
    public Set<Entry<String, T>> entrySet() {
        HashSet<Entry<String, T>> entrySet = new HashSet<>();
        entrySet.addAll(patterns.entrySet());
        entrySet.addAll(matchCache.entrySet());
        return entrySet;
    }

    @Override
    public T get(Object key) {
        if (key == null) {
            return null;
        }
        T hit = matchCache.get(key);
        if (hit != null) {
            return hit;
        }
        hit = patterns.get(key);
        if (hit != null) {
            return hit;
        }
        // Pattern.matches needs the whole key to match: "user/.*" matches "user/42" but not
        // "a/user/42". When several patterns match, HashMap iteration order decides which value
        // wins.
        for (Entry<String, T> e : patterns.entrySet()) {
            if (Pattern.matches(e.getKey(), (String) key)) {
                this.putCache((String) key, e.getValue());
                return e.getValue();
            }
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return patterns.isEmpty() && matchCache.isEmpty();
    }

    @Override
    public Set<String> keySet() {

        HashSet<String> keySet = new HashSet<>();
        keySet.addAll(patterns.keySet());
        keySet.addAll(matchCache.keySet());
        return keySet;

    }

    @Override
    public void putAll(Map<? extends String, ? extends T> map) {
        patterns.putAll(map);
    }

    @Override
    public T remove(Object key) {
        return patterns.remove(key);
    }

    @Override
    public int size() {
        // A string can sit in both maps, such as a literal pattern that was also passed to
        // putCache, and is then counted twice.
        return patterns.size() + matchCache.size();
    }

    @Override
    public Collection<T> values() {
        // These sets are fresh copies, so changing them leaves the map as it was; being HashSets,
        // they fold equal values into one.
        HashSet<T> values = new HashSet<>();
        values.addAll(patterns.values());
        values.addAll(matchCache.values());
        return values;
    }
}
