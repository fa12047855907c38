/*
 * Holds one brand's name, id and logo with the models parsed for it; the model list starts empty
 * and setModels replaces it as a whole.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

import java.util.ArrayList;
import java.util.List;

public class Brand extends BaseEntry {
    private String brandName;
    private String brandId;
    private String brandLogo;

    /**
     * Non-null after construction because the constructor seeds an empty list; only
     * setModels(null) can make it null.
     */
    private List<Model> models;

    public Brand() {
        models = new ArrayList<>();
    }

    public String getBrandId() {
        return brandId;
    }

    public void setModels(List<Model> models) {
        this.models = models;
    }

    public List<Model> getModels() {
        return models;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }
}
