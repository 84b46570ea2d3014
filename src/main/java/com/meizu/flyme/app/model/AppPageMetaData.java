/*
 * Plain holder for one page's paging state: its index and whether it is the last page, has failed
 * or is still loading.
 */
package com.meizu.flyme.app.model;

public class AppPageMetaData {

   public AppPageMetaData(int pageIndex, boolean isLast,boolean isFailed,boolean isloading){
        this.mIsLast = isLast;
        this.mIsFailed = isFailed;
        this.mIsLoading = isloading;
        this.mPageIndex = pageIndex;
    }

    public int mPageIndex;
    public boolean mIsLast;
    public boolean mIsFailed;
    public boolean mIsLoading;
}
