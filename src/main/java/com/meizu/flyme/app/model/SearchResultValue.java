/*
 * Holds search result entries and a last flag, with a copy constructor and a compareTo that checks
 * whether two results hold the same entries.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.BaseValue;

import java.util.ArrayList;
import java.util.Collections;

public class SearchResultValue extends BaseValue implements Comparable<SearchResultValue> {

    private ArrayList<SearchResultModel> apps;

    private boolean last;

    public SearchResultValue() {
        //do nothing.
    }

    public SearchResultValue(SearchResultValue searchResultValue) {
        this.apps = searchResultValue.getApps();
        this.code = searchResultValue.getCode();
        this.last = searchResultValue.isLast();
    }

    public ArrayList<SearchResultModel> getApps() {
        return apps;
    }

    public void setApps(ArrayList<SearchResultModel> apps) {
        this.apps = apps;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /**
     * Ignores last and entry order, and two null lists count as equal. Otherwise both lists are
     * sorted before matching, so [A, B] against [B, A] gives 0; a size mismatch gives -1 and a
     * differing entry after sorting gives 1.
     */
    @Override
    public int compareTo(SearchResultValue searchResultValue) {
        if (searchResultValue == null)
            return -1;
        if (this == searchResultValue)
            return 0;
        if (apps == null || searchResultValue.apps == null)
            return apps == searchResultValue.apps ? 0 : -1;
        if(apps.size() != searchResultValue.apps.size()){
            return -1;
        }
        // Sorting copies leaves the stored lists in their received order; Collections.sort needs
        // SearchResultModel to be Comparable.
        ArrayList<SearchResultModel> mine = new ArrayList<SearchResultModel>(apps);
        ArrayList<SearchResultModel> theirs = new ArrayList<SearchResultModel>(searchResultValue.apps);
        Collections.sort(mine);
        Collections.sort(theirs);
        for(int i = 0; i < mine.size(); i++){
            if(! mine.get(i).equals(theirs.get(i))){
                return 1;
            }
        }
        return 0;
    }
}
