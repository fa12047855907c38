/*
 * Holds one model parsed from a brand's sublist: its name, id, system type, logo, the id of the
 * brand it belongs to, an optional category, and its input fields. The input field list starts
 * empty and setInputFields replaces it.
 */
package com.project.app.model;

import com.project.app.base.BaseEntry;

import java.util.ArrayList;
import java.util.List;

public class Model extends BaseEntry {
    private String modelName;
    private String modelId;
    private String systemType;
    private String modelLogo;
    /**
     * ResponseParser copies this from the enclosing brand, which ties the model back to its brand.
     */
    private String brandId;

    /**
     * ResponseParser never sets this, so it stays null until setCategory is called.
     */
    private Category category;
    private List<InputField> inputFields;

    public Model() {
        inputFields = new ArrayList<>();
    }

    public String getModelName() {
        return modelName;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setInputFields(List<InputField> inputFields) {
        this.inputFields = inputFields;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public Category getCategory() {
        return category;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setModelLogo(String modelLogo) {
        this.modelLogo = modelLogo;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }
}
