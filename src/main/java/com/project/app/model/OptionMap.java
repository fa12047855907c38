/*
 * Wraps a map from string keys to KeyValue entries. The default map is a ConcurrentHashMap, which
 * rejects null keys and values, but setOptions may swap in any map.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OptionMap extends BaseEntry {
    private Map<String, KeyValue> options;

    public OptionMap() {
        options = new ConcurrentHashMap<>();
    }

    public Map<String, KeyValue> getOptions() {
        return options;
    }

    public void setOptions(Map<String, KeyValue> options) {
        this.options = options;
    }
}
