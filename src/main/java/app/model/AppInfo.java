/*
 * Light list entry with public fields; every string starts empty, never null, until a parser sets
 * it.
 */
package app.model;

/**
 * One app in a list (MarketApi.parseAppBrief). In the update list versionName holds
 * "old(code) -> new(code)" and appVersionType the new version name.
 */
public class AppInfo {
    public int id;
    public String packageName = "";
    public String appName = "";
    public int versionCode;
    public String versionName = "";
    public String appVersionType = "";
    public String appIcon = "";
    public int appSdkMin;
    // lists without audit_status (the update list) hold passed apps
    public int auditStatus = 1;
}
