/*
 * Holds one ad's title, icon URL, description, click URL and package name, filled by the
 * five-argument constructor or left null by the empty one.
 */
package com.us.imp.internal.loader;

public final class AdFields {
    private String title;
    private String iconUrl;
    private String description;
    private String clickUrl;
    private String packageName;

    public AdFields() {
    }

    public AdFields(String title, String iconUrl,
                    String description, String clickUrl,
                    String packageName) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.description = description;
        this.clickUrl = clickUrl;
        this.packageName = packageName;
    }

}
