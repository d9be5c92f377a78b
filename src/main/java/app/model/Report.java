/*
 * Data holder for one report. ReportAdapter reads its title, content, time and status, and status
 * also decides whether a row is clickable.
 */
package app.model;

/**
 * One of my reports (report/list). status 0 pending, 1 replied. normal is the side shown last:
 * false at first, so the first click on a replied report shows the reply.
 */
public class Report {
    public int id;
    public String title = "";
    public String content = "";
    /** The server's answer, shown on the reply side. */
    public String reply = "";
    public long time;
    public long replyTime;
    public int status;
    public boolean normal;
}
