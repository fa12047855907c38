/*
 * Plain holder for a category's name, id, logo, description and url. Only url can be read back;
 * the other fields are set through setters only.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

public class Category extends BaseEntry {
    private String name;
    private String id;
    private String logo;
    private String description;
    /**
     * Model.getCategory returns this object, and url is the only field readable from it.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
