/*
 * Response wrapper whose nested value carries the list of recommend modules.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import java.util.List;

public class CenterRecommendResponseData extends ResponseData {

    private CenterRecommendValue value;

    public CenterRecommendValue getValue() {
        return value;
    }

    public void setValue(CenterRecommendValue value) {
        this.value = value;
    }

    /**
     * Static nested BaseValue subclass, so it has the status code helpers and needs no outer
     * instance; modules stays null until set.
     */
    public static class CenterRecommendValue extends BaseValue {
        private List<CenterRecommendItem> modules;

        public List<CenterRecommendItem> getModules() {
            return modules;
        }

        public void setModules(List<CenterRecommendItem> modules) {
            this.modules = modules;
        }
    }

}
