/*
 * Data holder with empty defaults; apps and images start as empty lists, so a page without either
 * iterates zero times.
 */
package app.model;

import java.util.ArrayList;

/**
 * A page (page?id=) and the home button that opens it (pageId, title).
 */
public class ButtonItem {
    public int pageId;
    public String title = "";
    public String content = "";
    public long time;
    public ArrayList<AppInfo> apps = new ArrayList<>();
    public ArrayList<String> images = new ArrayList<>();
}
