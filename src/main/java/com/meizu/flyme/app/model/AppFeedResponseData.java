package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.BaseValue;
import com.meizu.flyme.remotecontrolvideo.model.ResponseData;

import java.util.List;

public class AppFeedResponseData extends ResponseData {

    private AppFeedValue value;

    public AppFeedValue getValue() {
        return value;
    }

    public void setValue(AppFeedValue value) {
        this.value = value;
    }

    public static class AppFeedValue extends BaseValue {
        private boolean more;
        private List<AppFeedData> blocks;

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        public List<AppFeedData> getBlocks() {
            return blocks;
        }

        public void setBlocks(List<AppFeedData> blocks) {
            this.blocks = blocks;
        }
    }
}
