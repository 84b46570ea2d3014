/*
 * Response wrapper whose nested value holds the carousel item list and an integer interval, both
 * reached only through getters and setters.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.List;

public class CenterCarouselResponseData extends ResponseData {

    private CenterCarouselValue value;

    public CenterCarouselValue getValue() {
        return value;
    }

    public void setValue(CenterCarouselValue value) {
        this.value = value;
    }

    /**
     * Static nested, so an instance holds no reference to an outer response and can be built on
     * its own; it inherits code and the error helpers from BaseValue.
     */
    public static class CenterCarouselValue extends BaseValue {
        private List<CenterCarouseItem> carousels;
        private int interval;

        public List<CenterCarouseItem> getCarousels() {
            return carousels;
        }

        public int getInterval() {
            return interval;
        }

        public void setCarousels(List<CenterCarouseItem> carousels) {
            this.carousels = carousels;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }
    }

}
