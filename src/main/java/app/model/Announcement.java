/*
 * Data holder filled by PageTask's notice mapper; its strings start empty rather than null.
 */
package app.model;

/**
 * A notice (notice/list). readStatus 1 means read.
 */
public class Announcement {
    public int id;
    public String title = "";
    public String content = "";
    public String author = "";
    public long time;
    public int readStatus;
}
