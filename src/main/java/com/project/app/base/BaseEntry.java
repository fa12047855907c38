/*
 * Serializable base class holding one string value that subclasses can set.
 */
package com.project.app.base;

import java.io.Serializable;

public abstract class BaseEntry implements Serializable {

    protected String value;

    public void setValue(String value) {
        this.value = value;
    }
}
