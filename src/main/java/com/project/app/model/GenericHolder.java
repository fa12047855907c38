/*
 * Holds one typed value behind a getter and setter, plus an item list that the constructor seeds
 * empty.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

import java.util.ArrayList;
import java.util.List;

public class GenericHolder<T> extends BaseEntry {
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    private T value;

    private List<T> items;

    public GenericHolder() {
        items = new ArrayList<>();
    }
}
