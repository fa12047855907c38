/*
 * Mutable string key and value pair with getters and setters; OptionMap uses it as the value type
 * of its map.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

public class KeyValue extends BaseEntry {
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
