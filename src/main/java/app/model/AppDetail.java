/*
 * Mutable record with public fields and no behaviour. Strings start empty and lists start as empty
 * ArrayLists, so readers need no null checks except for username and auditUsername, which stay
 * null until set.
 */
package app.model;

import java.util.ArrayList;

/**
 * Full app record from app/info (MarketApi.getAppInfo). userId/username is the uploader,
 * auditUserId/auditUsername the auditor; both stay -1/null when the server has none.
 */
public class AppDetail {
    public int id;
    public String packageName = "";
    public String appName = "";
    public int versionCode;
    public String versionName = "";
    public String iconUrl = "";
    public String appDescribe = "";
    public String updateLog = "";
    public String appDeveloper = "";
    public int minSdkVersion;
    public int appSdkTarget;
    public String downloadSize = "";
    public long uploadTime;
    public long updateTime;
    public int auditStatus;
    public String auditReason = "";
    public ArrayList<String> previews = new ArrayList<>();
    public ArrayList<AppTag> tags = new ArrayList<>();
    public int userId = -1;
    public String username;
    public int auditUserId = -1;
    public String auditUsername;
}
