/*
 * Holds a parsed feed reply: the inherited response fields plus a value with a list of feed blocks
 * and a flag for whether more blocks follow. isEmpty treats a missing value, a missing list and an
 * empty list the same way.
 */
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

    /**
     * A successful reply with no blocks: AppFeedLoader then keeps the stored feed and posts 900409.
     */
    public boolean isEmpty() {
        return value == null || value.getBlocks() == null || value.getBlocks().isEmpty();
    }

    /**
     * Payload of the reply; more stays false unless setMore is called.
     */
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
