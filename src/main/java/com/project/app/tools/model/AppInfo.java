package com.project.app.tools.model;

import com.project.app.base.BaseEntry;

/**
 * Holds one app entry; code and remark can be set but have no getters in this class, so they are
 * only readable through whatever BaseEntry exposes.
 */
public class AppInfo extends BaseEntry {

	private String name;	// 名称
	private String code;	// 类别
	private String url;		// URL
	private String version;	// 版本
	private String path;	// 路径
	private String remark;	// 备注

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
