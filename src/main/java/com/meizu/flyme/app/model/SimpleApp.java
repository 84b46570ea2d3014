package com.meizu.flyme.app.model;

/**
 * One app of a store list (feed block, category page, related apps). status is set on the phone:
 * 0 not installed, 1 downloading or installing, 2 installed.
 */
public class SimpleApp {

    private int id;
    private String name;
    private String package_name;
    private String icon;
    private long size;
    private long download_count;
    private int status;

    public SimpleApp() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownload_count() {
        return download_count;
    }

    public void setDownload_count(long download_count) {
        this.download_count = download_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SimpleApp))
            return false;
        if (this == obj)
            return true;
        SimpleApp another = (SimpleApp) obj;
        return id == another.id
                && (package_name == null ? another.package_name == null : package_name.equals(another.package_name));
    }

    public int hashCode() {
        return id;
    }
}
