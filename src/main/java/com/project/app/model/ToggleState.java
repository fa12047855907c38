/*
 * Holds a single enabled flag that can only be set; it is false until set.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

public class ToggleState extends BaseEntry {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
