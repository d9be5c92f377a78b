/*
 * User data holder filled by ColorUtils.parseUser. status defaults to 1 both here and in the
 * parser, so an object or JSON without it counts as a normal account.
 */
package app.model;

/**
 * A user (user/info). status 1 is a normal account; any other status shows tipContent.
 */
public class UserInfo {
    public int id;
    public String name = "";
    public String account = "";
    public String qq = "";
    public String avatarUrl = "";
    public String description = "";
    public String tag = "";
    public String officialText = "";
    public String deviceName = "";
    public long joinTime;
    public long lastOnline;
    public int status = 1;
    public String tipContent = "";
    public int uploadCount;
}
