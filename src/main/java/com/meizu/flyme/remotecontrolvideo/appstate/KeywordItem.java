/*
 * A BaseItem holding a keyword string, which is null until setKeyword is called. Its type stays 1
 * because no setter changes it.
 */
package com.meizu.flyme.remotecontrolvideo.appstate;

public class KeywordItem extends BaseItem {
    private String keyword;
    private int type = 1;

    public KeywordItem(int position) {
        super(position);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String text) {
        this.keyword = text;
    }

    public int getType() {
        return type;
    }
}
