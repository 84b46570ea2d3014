/*
 * Groups HomepageItems into one homepage module with a display name, a letter type, a merge order
 * and a show-name flag. It crosses Parcels by writing its scalar fields and then the item list
 * with writeTypedList; the list is read back through createTypedArrayList with
 * HomepageItem.CREATOR. As a Comparator it sorts modules by order, ascending. equals compares
 * items in sequence, and hashCode folds in the list's hash, so the two stay consistent.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomepageModule implements Parcelable, Comparator<HomepageModule> {

    /**
     * These are the values getModuleType returns; UNKNOWN stands for any type string other than A,
     * B, C or D.
     */
    public static final int HOMEPAGE_MODULE_TYPE_UNKNOWN = -1;
    public static final int HOMEPAGE_MODULE_TYPE_A = 1;
    public static final int HOMEPAGE_MODULE_TYPE_B = 2;
    public static final int HOMEPAGE_MODULE_TYPE_C = 3;
    public static final int HOMEPAGE_MODULE_TYPE_D = 4;

    public static final String TAG = "HomepageModule";

    public static final Creator<HomepageModule> CREATOR = new Creator<HomepageModule>() {
        public HomepageModule createFromParcel(Parcel source) {
            HomepageModule homepageModule = new HomepageModule();
            homepageModule.readFromParcel(source);
            return homepageModule;
        }

        public HomepageModule[] newArray(int size) {
            return new HomepageModule[size];
        }
    };

    public String name;            //module中文名称
    public String type;            //modeule的type
    public int order;              //module的merge顺序，值越小越优先
    public int showName;           //是否显示name,1:显示,0:不显示
    public List<HomepageItem> datas;           //module中的所有item

    /**
     * Only this constructor guarantees a non-null list. The copy constructor and the five-argument
     * constructor can leave datas null.
     */
    public HomepageModule() {
        this.datas = new ArrayList<HomepageItem>();
    }

    /**
     * Copies each item into a new list, so edits to the copy's items do not reach the source. If
     * the source list is null, or the argument is null, datas stays null.
     */
    public HomepageModule(HomepageModule module) {
        if (null != module) {
            name = module.name;
            type = module.type;
            order = module.order;
            showName = module.showName;
            if (null != module.datas) {
                this.datas = new ArrayList<HomepageItem>();
                for (int i = 0; i < module.datas.size(); i++) {
                    this.datas.add(new HomepageItem(module.datas.get(i)));
                }
            }
        }
    }

    /**
     * Stores the given list reference as it is, so the module and the caller share one list.
     */
    public HomepageModule(String name, String type, int order, int showName, List<HomepageItem> datas) {
        this.name = name;
        this.type = type;
        this.order = order;
        this.showName = showName;
        this.datas = datas;
    }

    /**
     * The read order mirrors writeToParcel. A null list written by writeTypedList comes back as
     * null from createTypedArrayList, not as an empty list.
     */
    private void readFromParcel(Parcel source) {
        this.name = source.readString();
        this.type = source.readString();
        this.order = source.readInt();
        this.showName = source.readInt();
        this.datas = source.createTypedArrayList(HomepageItem.CREATOR);
    }

    /**
     * Orders by the order field alone, in the same way as HomepageItem.compare. Example: orders 3
     * and 1 return 1, so the second module sorts first.
     */
    @Override
    public int compare(HomepageModule lhs, HomepageModule rhs) {
        if (lhs.order < rhs.order) {
            return -1;
        } else if (lhs.order > rhs.order) {
            return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Scalars and strings are compared first. The item lists are then compared position by
     * position with HomepageItem.equals, and that step is skipped when both fields point to the
     * same list or are both null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomepageModule)) return false;

        HomepageModule that = (HomepageModule) o;

        if (order != that.order) return false;
        if (showName != that.showName) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;

        if (datas != that.datas) {

            if (datas == null || that.datas == null) {
                return false;
            }

            if (datas.size() != that.datas.size()) {
                return false;
            }

            int size = datas.size();
            for (int i = 0; i < size; i++) {
                if (!datas.get(i).equals(that.datas.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * datas.hashCode follows the List contract and is built from the element hashes in order, so
     * two modules that are equal under equals hash alike.
     */
    @Override
    public int hashCode() {
        int result = order;
        result = 31 * result + showName;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (datas != null ? datas.hashCode() : 0);
        return result;
    }

    public List<HomepageItem> getDatas() {
        return datas;
    }

    /**
     * Matching is case-sensitive, so "a" maps to UNKNOWN and logs an error. A null type throws
     * NullPointerException, because switching on a null String does.
     */
    public int getModuleType() {
        int mType;
        switch (type) {
            case "A":
                mType = HOMEPAGE_MODULE_TYPE_A;
                break;
            case "B":
                mType = HOMEPAGE_MODULE_TYPE_B;
                break;
            case "C":
                mType = HOMEPAGE_MODULE_TYPE_C;
                break;
            case "D":
                mType = HOMEPAGE_MODULE_TYPE_D;
                break;
            default:
                mType = HOMEPAGE_MODULE_TYPE_UNKNOWN;
                Log.e(TAG, "getModuleType, unknown type : " + type);
                break;
        }

        return mType;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public int getShowName() {
        return showName;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the exact value 1 counts as shown; 0, 2 or a negative value all hide the name.
     */
    public boolean isShowName() {
        return this.showName == 1;
    }

    public void setDatas(List<HomepageItem> datas) {
        this.datas = datas;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setShowName(int showName) {
        this.showName = showName;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HomepageModule{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", order=" + order +
                ", showName=" + showName +
                ", datas=" + datas +
                '}';
    }

    /**
     * Writes name, type, order, showName and then the list, the order readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.order);
        dest.writeInt(this.showName);
        dest.writeTypedList(datas);
    }
}
