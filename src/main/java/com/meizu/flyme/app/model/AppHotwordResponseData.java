/*
 * Wraps a hot-word reply as a list of entries that fit the shared search-object shape. Each entry
 * stores one string, returned both as the hotword and as the item name. Type and media type are
 * fixed, and their setters discard their input.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.ResponseData;
import com.meizu.flyme.remotecontrolvideo.model.SearchObject;

import java.util.List;

public class AppHotwordResponseData extends ResponseData {

    private List<AppHotwordValue> value;

    public List<AppHotwordValue> getValue() {
        return value;
    }

    public void setValue(List<AppHotwordValue> value) {
        this.value = value;
    }

    public static class AppHotwordValue extends SearchObject {

        private String hotword;

        public String getHotword() {
            return hotword;
        }

        public void setHotword(String hotword) {
            this.hotword = hotword;
        }

        /**
         * Ignored, so neither a parser nor a caller can change the fixed value returned by
         * getType.
         */
        public void setType(int type) {
            //do nothing.
        }

        public void setMediaType(int mediaType) {
            //do nothing.
        }

        public void setItemName(String itemName) {
            this.hotword = itemName;
        }

        public int getType() {
            return -1;
        }

        public int getMediaType() {
            return 2;
        }

        public String getItemName() {
            return hotword;
        }
    }
}
