/*
 * Plain holder for the update-check fields, all kept as strings. Only newVersion, updateFlag,
 * updateMessage and updateUrl have getters; buildVersion and updateTime can be set but not read
 * back here.
 */
package com.project.app.tools.model;

import com.project.app.base.BaseEntry;

/**
 * The server's answer to the update check (g-0011).
 */
public class AppInfo extends BaseEntry {

	private String newVersion;		// 最新版本
	private String buildVersion;	// 最新版本号
	/**
	 * Because this is a String, callers compare it with "0", "1" or "-1" as text, not as numbers.
	 */
	private String updateFlag;		// 更新标志：0可选更新，1强制更新，-1已是最新
	private String updateMessage;	// 更新说明
	private String updateUrl;		// 下载地址
	private String updateTime;		// 更新时间

    public String getNewVersion() {
        return newVersion;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
