/*
 * Response wrapper whose value holds a list of center shortcut items, reached through
 * getValue().getShortcuts(). Both the value and the list stay null until they are set, so callers
 * check each level.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.List;

public class CenterShortcutResponseData extends ResponseData{

    private CenterShortcutValue value;

    public static class CenterShortcutValue extends BaseValue{


        /**
         * Package-private, so classes in this package can also read it directly; nothing here
         * initialises it.
         */
        List<CenterShortcutItem> shortcuts;

        public List<CenterShortcutItem> getShortcuts() {
            return shortcuts;
        }

        public void setShortcuts(List<CenterShortcutItem> shortcuts) {
            this.shortcuts = shortcuts;
        }
    }

    public CenterShortcutValue getValue() {
        return value;
    }

    public void setValue(CenterShortcutValue value) {
        this.value = value;
    }
}
