package com.project.app.model;

import com.project.app.base.BaseEntry;

public class DetailInfo extends BaseEntry {
    public String type;
    public String placeholder;
    public String findInfo;
    public String regular;
    public String maxLength;
}
