/*
 * One channel entry: id, type, display order, title, image, home-page settings, an action type
 * with its data, and an optional PendingIntent. It can be copied, sent through a Parcel, compared
 * field by field with equals and hashCode, and sorted by order through its Comparator. Predicates
 * turn the raw type and actionType ints into checks against the constants at the top of the class.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ChannelItem implements Parcelable, Comparator<ChannelItem> {

    /**
     * 1.栏目信息的actionType，at，0代表打开栏目，1代表打开apk，2代表打开分类
     */
    public static final int ACTION_OPEN_CHANNEL_TYPE = 0;
    public static final int ACTION_OPEN_APK_TYPE = 1;
    public static final int ACTION_OPEN_CATEGORY_TYPE = 2;

    /**
     * 2.栏目信息的type类型，即SystemChannel，1代表系统栏目， 其余为三方栏目
     */
    public static final int SYSTEM_CHANNEL_TYPE = 1;

    /**
     * 3.伪系统栏目保留数据类型
     */
    public static final int PERSIST_COLUMN_TYPE = 2;

    /**
     * Leaves every field at its default; CREATOR uses it before reading the Parcel.
     */
    public ChannelItem() {
    }

    /**
     * Copies every field except intent, so a copy starts with a null PendingIntent; a null source
     * gives an all-default item.
     */
    public ChannelItem(ChannelItem src) {
        if (src != null) {
            this.id = src.id;
            this.type = src.type;
            this.order = src.order;
            this.title = src.title;
            this.image = src.image;
            this.showHomepage = src.showHomepage;  // int
            this.homepageName = src.homepageName;
            this.actionType = src.actionType;
            this.actionData = src.actionData;
        }
    }

    public int id;
    public int type; // 1代表系统栏目，2代表伪系统栏目，其余为三方
    public int order; // 栏目顺序
    public String title;
    public String image;
    /**
     * Read as a flag: isShowHomepage is true only for the value 1, so 0, 2 or any other value
     * counts as off.
     */
    public int showHomepage;
    public String homepageName;
    public int actionType; // 0代表打开栏目，1代表打开apk，2代表打开分类
    public String actionData;
    /**
     * Left out of equals and hashCode, so two items that differ only in intent compare equal.
     */
    public PendingIntent intent;

    public PendingIntent getIntent() {
        return intent;
    }

    public void setIntent(PendingIntent intent) {
        this.intent = intent;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getHomepageName() {
        return homepageName;
    }

    public void setHomepageName(String homepageName) {
        this.homepageName = homepageName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getShowHomepage() {
        return showHomepage;
    }

    public void setShowHomepage(int showHomepage) {
        this.showHomepage = showHomepage;
    }

    public boolean isShowHomepage() {
        return this.showHomepage == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that readFromParcel reads back the same way; adding a
     * field means changing both at the same position, or every later value lands in the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(order);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeInt(showHomepage);
        dest.writeString(homepageName);
        dest.writeInt(actionType);
        dest.writeString(actionData);
        // Written with flags 0; a null intent is written as null and read back as null.
        dest.writeParcelable(intent, 0);
    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        order = in.readInt();
        title = in.readString();
        image = in.readString();
        showHomepage = in.readInt();
        homepageName = in.readString();
        actionType = in.readInt();
        actionData = in.readString();
        // The PendingIntent class loader is passed so the nested Parcelable can be rebuilt.
        intent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * Builds an empty item and fills it through readFromParcel, which is why that method's read
     * order must match writeToParcel.
     */
    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        public ChannelItem createFromParcel(Parcel in) {
            ChannelItem channelItem = new ChannelItem();
            channelItem.readFromParcel(in);
            return channelItem;
        }

        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };

    /**
     * Unlike equals, the text includes intent, so two equal items can print differently.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ChannelItem{");
        sb.append("actionData='").append(actionData).append('\'');
        sb.append(", id=").append(id);
        sb.append(", type=").append(type);
        sb.append(", order=").append(order);
        sb.append(", title='").append(title).append('\'');
        sb.append(", image='").append(image).append('\'');
        sb.append(", showHomepage=").append(showHomepage);
        sb.append(", homepageName='").append(homepageName).append('\'');
        sb.append(", actionType=").append(actionType);
        sb.append(", intent=").append(intent);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Compares every field except intent; strings are matched null-safely, so two null titles
     * match but null and an empty title do not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelItem that = (ChannelItem) o;

        if (id != that.id) return false;
        if (type != that.type) return false;
        if (order != that.order) return false;
        if (actionType != that.actionType) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (showHomepage != that.showHomepage) return false;
        if (homepageName != null ? !homepageName.equals(that.homepageName) : that.homepageName != null)
            return false;
        return actionData != null ? actionData.equals(that.actionData) : that.actionData == null;

    }

    /**
     * Folds the same fields as equals with the usual 31 multiplier, so equal items always hash
     * alike; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + type;
        result = 31 * result + order;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + showHomepage;
        result = 31 * result + (homepageName != null ? homepageName.hashCode() : 0);
        result = 31 * result + actionType;
        result = 31 * result + (actionData != null ? actionData.hashCode() : 0);
        return result;
    }

    public boolean isOpenApkActionType(){
        return this.actionType==ACTION_OPEN_APK_TYPE;
    }

    public boolean isOpenCategoryActionType(){
        return this.actionType==ACTION_OPEN_CATEGORY_TYPE;
    }


    public boolean isOpenChannelActionType(){
        return this.actionType==ACTION_OPEN_CHANNEL_TYPE;
    }

    /**
     * Type 1 is a system channel and type 2 the reserved persist type, so these two checks never
     * both hold, and every other type makes both false.
     */
    public boolean isSystemChannel(){
        return this.type==SYSTEM_CHANNEL_TYPE;
    }

    public boolean isPersistColumn(){
        return this.type==PERSIST_COLUMN_TYPE;
    }


    /**
     * Orders by order alone, ascending, and never reads this instance, so any ChannelItem can
     * serve as the comparator. Items with the same order compare as 0 even when equals is false.
     * Example: orders 3 and 5 give -1, 5 and 3 give 1.
     */
    @Override
    public int compare(ChannelItem o1, ChannelItem o2) {
        if (o1.order < o2.order) {
            return -1;
        } else if (o1.order > o2.order) {
            return 1;
        }
        return 0;
    }

}
