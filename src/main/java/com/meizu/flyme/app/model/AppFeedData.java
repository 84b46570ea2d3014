package com.meizu.flyme.app.model;

import java.util.List;

/**
 * One block of the store feed: a titled list of apps placed at position ("banner", "desktop", ...).
 */
public class AppFeedData {

    private long id;
    private String name;
    private String position;
    private List<SimpleApp> data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<SimpleApp> getData() {
        return data;
    }

    public void setData(List<SimpleApp> data) {
        this.data = data;
    }
}
