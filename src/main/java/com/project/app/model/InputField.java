/*
 * Describes one input field of a model as parsed from an inputmode entry: type, placeholder,
 * findinfo, regular and maxlength, all kept as strings.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

public class InputField extends BaseEntry {
    private String type;
    private String placeholder;
    private String findInfo;
    private String regular;
    /**
     * Kept as the server's text and not converted to a number.
     */
    private String maxLength;

    public void setType(String type) {
        this.type = type;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setFindInfo(String findInfo) {
        this.findInfo = findInfo;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }
}
