/*
 * Holds one CP entry from a global search result (a numeric id, a name and a logo string) and
 * carries it across Android Parcels. CREATOR builds an empty instance and fills it through
 * readFromParcel, which must read id, name and logo in the same order writeToParcel writes them.
 * getLogoInAsset turns the id into a path to a bundled asset.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalSearchCpItem implements Parcelable {

    public static final Creator<GlobalSearchCpItem> CREATOR = new Creator<GlobalSearchCpItem>() {
        public GlobalSearchCpItem createFromParcel(Parcel source) {
            GlobalSearchCpItem hotwordListValue= new GlobalSearchCpItem();
            hotwordListValue.readFromParcel(source);
            return hotwordListValue;
        }

        public GlobalSearchCpItem[] newArray(int size) {
            return new GlobalSearchCpItem[size];
        }
    };
    /**
     * The CP_ID_ values are static but not final, so other code can reassign them, and
     * getLogoInAsset compares against whatever they hold when it is called.
     */
    public static int CP_ID_YOUKU = 1;
    public static int CP_ID_SOHU = 2;
    public static int CP_ID_YOUPENG = 3;
    public static int CP_ID_PPTV = 4;

    public int id;
    public String name;
    public String logo;

    public GlobalSearchCpItem() {}

    /**
     * Copies the three fields one by one; a null argument leaves the defaults (id 0, name and logo
     * null).
     */
    public GlobalSearchCpItem(GlobalSearchCpItem item) {
        if (null != item) {
            id = item.id;
            name = item.name;
            logo = item.logo;
        }
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "GlobalSearchCpItem id:" + this.id + " name:" + this.name + " logo:" + this.logo;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Chooses by id: 2 gives the SOHU icon path, 3 gives YOUPENG and 4 gives PPTV. Any other id,
     * including CP_ID_YOUKU (1) and the default 0, yields an empty string.
     */
    public String getLogoInAsset() {

        return id == CP_ID_SOHU ? "asset:///cpicon/CP_SOHU_ICON.png"
                : (id == CP_ID_YOUPENG ? "asset:///cpicon/CP_YOUPENG_ICON.png"
                : (id == CP_ID_PPTV ? "asset:///cpicon/CP_PPTV_ICON.png" : ""));
    }


    public String getName() {
        return name;
    }

    /**
     * The read order must match writeToParcel exactly; reordering one side without the other
     * shifts every later value.
     */
    protected void  readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.name = source.readString();
        this.logo = source.readString();
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setLogo() {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
    }

}
