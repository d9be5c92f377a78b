/*
 * Row holder; status and ids are fixed-size arrays whose slots start null until a parser fills
 * them.
 */
package app.model;

/**
 * One login-history row (user/login_history). status[1] is "true" for a session still logged in;
 * ids[0] is the session id sent to user/kick.
 */
public class KickInfo {
    public String title = "";
    public String content = "";
    public long time;
    public String[] status = new String[2];
    public String[] ids = new String[1];
}
