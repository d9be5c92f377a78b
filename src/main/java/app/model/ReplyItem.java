/*
 * Reply data holder; user starts as a fresh UserInfo, so its fields read as UserInfo defaults
 * until it is replaced.
 */
package app.model;

/**
 * A reply. fatherId and appId are -1 when the reply has no parent thread or no app.
 */
public class ReplyItem {
    public int id;
    public UserInfo user = new UserInfo();
    public String device = "";
    public String content = "";
    public String tag = "";
    public boolean mine;
    public int replyCount;
    public long time;
    public int fatherId = -1;
    public int appId = -1;
}
