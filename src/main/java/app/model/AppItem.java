/*
 * Two-field data holder; both strings start empty rather than null.
 */
package app.model;

/**
 * One download route of an app (app/download): its name and the file address.
 */
public class AppItem {
    public String name = "";
    public String url = "";
}
