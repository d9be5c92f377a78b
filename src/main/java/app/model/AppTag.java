/*
 * A tag attached to an app, as held in AppDetail.tags: its id, name and icon address.
 */
package app.model;

public class AppTag {
    public int id;
    public String name = "";
    public String iconUrl = "";
}
