/*
 * Name and description of one app, filled in by Gson from the app list reply.
 */
package com.velnelor.zkyy.model;

public class AppModel {
    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
