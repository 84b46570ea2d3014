package com.meizu.flyme.remotecontrolphone.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a map of database fields that is used to define a projection map for a query.
 */
public class ProjectionMap extends HashMap<String, String> {

    /**
     * Every column maps to itself; adding the same column twice leaves a single entry.
     */
    public static class Builder2 {
        private ProjectionMap map;

        public Builder2() {
            map = new ProjectionMap();
        }

        public Builder2 addColumn(String column) {
            // putEntry is used because the public put always throws.
            map.putEntry(column, column);
            return this;
        }

        /**
         * build returns the builder's own map, so an addColumn after build changes that map but
         * not its sortedKeys.
         */
        public ProjectionMap build() {
            // Create a projection sorted key names
            String[] sortedKeys = new String[map.size()];
            map.keySet().toArray(sortedKeys);
            // Keys are held in ascending string order, independent of insertion order.
            Arrays.sort(sortedKeys);

            // Set the sorted names into the projection map
            map.sortedKeys = sortedKeys;

            return map;
        }
    }

    public static Builder2 newBuilder() {
        return new Builder2();
    }

    /** Stores the sorted keys */
    private String[] sortedKeys;

    /** Private put used to add entries to the map */
    private void putEntry(String key, String value) {
        // super.put is needed; this.put would throw.
        super.put(key, value);
    }

    /**
     * Always throws UnsupportedOperationException; the map is read-only from outside.
     *
     * @param key the key
     * @param value the value
     */
    public String rejectPut(String key, String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Override entry put(), calls rejectPut() which throws.
     * @param key the key
     * @param value the value
     */
    @Override
    public String put(String key, String value) {
        return rejectPut(key, value);
    }

    /**
     * Reject putAll() from another map - its keys are out of our control.
     * @param map the map
     */
    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
        throw new UnsupportedOperationException();
    }
}
