/*
 * Holds the hotfix jar address, the task jar address and their version codes, all read from a
 * config JSON object by parse. Every key is optional: a missing key leaves its field at its
 * initial value, '' for addresses and -1 for version codes. Callers can therefore tell that a key
 * was absent by comparing against those values.
 */
package com.talmetec.sdk.service.dynamic;

import org.json.JSONException;
import org.json.JSONObject;

public class HotfixInfo {

    private String downloadUrl = "";
    /**
     * -1 stays only when sdk_version_code was missing from the parsed config or was later set to
     * -1.
     */
    private int sdkVersionCode = -1;
    private int taskVersionCode = -1;
    private String taskJarUrl = "";


    /**
     * Fills downloadUrl from hotfix_jar_url, and fills the other three fields from keys of the
     * same names. If a version key is present but not numeric, for example "abc", getInt throws a
     * JSONException that passes to the caller, and no partly filled object is returned.
     */
    public static HotfixInfo parse(JSONObject rootConfigObject) throws JSONException {
        HotfixInfo hotfixInfo = new HotfixInfo();
        String key_jar_url = "hotfix_jar_url";
        if (rootConfigObject.has(key_jar_url)) {
            hotfixInfo.setDownloadUrl(rootConfigObject.getString(key_jar_url));
        }
        String key_sdk_version_code = "sdk_version_code";
        if (rootConfigObject.has(key_sdk_version_code)) {
            hotfixInfo.setSdkVersionCode(rootConfigObject.getInt(key_sdk_version_code));
        }
        String key_task_jar_url = "task_jar_url";
        if (rootConfigObject.has(key_task_jar_url)) {
            hotfixInfo.setTaskJarUrl(rootConfigObject.getString(key_task_jar_url));
        }
        String key_task_version_code = "task_version_code";
        if (rootConfigObject.has(key_task_version_code)) {
            hotfixInfo.setTaskVersionCode(rootConfigObject.getInt(key_task_version_code));
        }
        return hotfixInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setTaskVersionCode(int taskVersionCode){
        this.taskVersionCode = taskVersionCode;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setTaskJarUrl(String taskJarUrl){
        this.taskJarUrl = taskJarUrl;
    }

    public int getTaskVersionCode(){
        return taskVersionCode;
    }

    public String getTaskJarUrl(){
        return taskJarUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields, so a parsed config can be checked in logs, for example
        // HotfixInfo{downloadUrl='', sdkVersionCode=-1, ...} when the JSON was empty.
        return "HotfixInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", sdkVersionCode=" + sdkVersionCode +
                ", taskVersionCode=" + taskVersionCode +
                ", taskJarUrl='" + taskJarUrl + '\'' +
                '}';
    }
}
