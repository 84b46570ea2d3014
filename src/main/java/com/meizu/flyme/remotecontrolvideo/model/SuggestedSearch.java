/*
 * Response wrapper that carries one SuggestedSearchValue of suggestion words on top of the
 * ResponseData fields.
 */
package com.meizu.flyme.remotecontrolvideo.model;

/**
 *    搜索框下拉选项
 */
public class SuggestedSearch extends ResponseData {

    public SuggestedSearchValue value;

    public SuggestedSearchValue getValue() {
        return value;
    }

    public void setValue(SuggestedSearchValue value) {
        this.value = value;
    }

}
