/*
 * Parsed reply for app recommendations: the inherited response fields plus a value holding a list
 * of SimpleApp entries. Both value and its data list stay null until set, so callers must check
 * each one before reading it.
 */
package com.meizu.flyme.app.model;

import com.meizu.flyme.remotecontrolvideo.model.BaseValue;
import com.meizu.flyme.remotecontrolvideo.model.ResponseData;

import java.util.List;

public class AppRecommendData extends ResponseData {

    private AppRecommendValue value;

    public AppRecommendValue getValue() {
        return value;
    }

    public void setValue(AppRecommendValue value) {
        this.value = value;
    }

    public static class AppRecommendValue extends BaseValue {
        private List<SimpleApp> data;

        public List<SimpleApp> getData() {
            return data;
        }

        public void setData(List<SimpleApp> data) {
            this.data = data;
        }
    }

}
