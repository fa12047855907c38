/*
 * Record of five public string fields with no behavior or defaults.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

public class DetailInfo extends BaseEntry {
    public String level;
    public String name;
    public String key;
    public String code;
    public String result;
}
