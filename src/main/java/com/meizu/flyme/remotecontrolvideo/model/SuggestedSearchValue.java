/*
 * Holds a code and the list of suggestion words, reached through getResult and setResult.
 * compareTo acts as an equality test, giving 0 when the code and the words match in order and -1
 * otherwise.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.ArrayList;
import java.util.List;

public class SuggestedSearchValue extends BaseValue implements Comparable<SuggestedSearchValue> {
    public List<SuggestWordItem> suggests;
    public SuggestedSearchValue() {
        suggests = new ArrayList<SuggestWordItem>();
    }
    /**
     * Copies the code and builds a new list, but the items themselves are shared with the source,
     * so changing an item shows in both; a null source leaves suggests null.
     */
    public SuggestedSearchValue(SuggestedSearchValue value) {
        if (value != null) {
             this.code = value.code;
             this.suggests = new ArrayList<SuggestWordItem>();
             if (value.suggests != null) {
                 for (SuggestWordItem item : value.suggests) {
                     suggests.add(item);
                 }
             }
        }
    }
    @Override
    public int compareTo(SuggestedSearchValue another) {
        if(another == null){
            return -1;
        }
        if (this == another) {
            return 0;
        }

        if ((code == null || !code.equals(another.code))
                && (code != null || another.code != null)) {
            return -1;
        }

        // The same list, or both null, counts as a match; otherwise each item is compared with
        // SuggestWordItem.equals, which looks at the word only.
        if (suggests == another.suggests) {
            return 0;
        } else if (suggests == null || another.suggests == null) {
            return -1;
        } else {
            if (suggests.size() != another.suggests.size()) {
                return -1;
            }
            int size = suggests.size();
            for (int i = 0; i < size; i++) {
                if (!suggests.get(i).equals(another.suggests.get(i))) {
                    return -1;
                }
            }
        }

        return 0;
    }

    public List<SuggestWordItem> getResult() {
        return suggests;
    }

    public void setResult(List<SuggestWordItem> sgItems) {
        this.suggests = sgItems;
    }
}
