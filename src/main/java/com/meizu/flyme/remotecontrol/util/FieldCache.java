/*
 * Name-keyed cache of reflection Field objects; unknown names give null, and putting an existing
 * name replaces its Field.
 */
package com.meizu.flyme.remotecontrol.util;

import java.lang.reflect.Field;
import java.util.HashMap;

public class FieldCache {

    HashMap<String,Field> fields = new HashMap<String,Field>();

    public FieldCache() {
    }

    public Field getField(String name) {
        return fields.get(name);
    }

    public void putField(String fieldName,Field field) {
        fields.put(fieldName,field);
    }}
