package com.meizu.flyme.app.model;

/**
 * One app found by a store search. Ordered and compared by id, so two result lists can be sorted
 * and compared item by item.
 */
public class SearchResultModel implements Comparable<SearchResultModel> {

    private long id;
    private String name;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(SearchResultModel another) {
        return id < another.id ? -1 : (id == another.id ? 0 : 1);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SearchResultModel))
            return false;
        return id == ((SearchResultModel) obj).id;
    }

    public int hashCode() {
        return (int) id;
    }
}
