/*
 * Describes an app's detail record (package, version, size, rating, description, images and
 * display colors) and carries it through Android Parcels. The Parcel constructor and writeToParcel
 * handle the nineteen fields declared here in one identical order; BaseValue's fields are not part
 * of that sequence. Two instances are equal when package name, version code and id match. hashCode
 * mixes exactly those three fields, so equals and hashCode agree for hash-based collections.
 * Everything else is plain getters and setters.
 */
package com.meizu.flyme.remotecontrolvideo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DetailAppValue extends BaseValue implements Parcelable {

    private String name;
    private String package_name;
    private long size;
    private String software_file;
    private float stars;
    private String update_desc;
    private long update_time;
    private int version_code;
    private String version_name;
    /**
     * Rebuilt from a parcel through DetailAppImage.CREATOR; a null list written by writeToParcel
     * comes back as null.
     */
    private ArrayList<DetailAppImage> images;
    private String desc;
    private String developer;
    private long download_count;
    private String icon;
    private long id;
    private String theme_color;
    private String bg_color;
    private String bg_image;
    private String txt_color;

    public static final Creator<DetailAppValue> CREATOR = new Creator<DetailAppValue>() {
        @Override
        public DetailAppValue createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads the fields by position.
            return new DetailAppValue(source);
        }

        @Override
        public DetailAppValue[] newArray(int size) {
            return new DetailAppValue[size];
        }
    };

    public DetailAppValue() {
    }


    /**
     * Each read must line up with the matching write in writeToParcel. Inserting or reordering a
     * field in only one of them shifts every later value.
     */
    protected DetailAppValue(Parcel in) {
        name = in.readString();
        package_name = in.readString();
        size = in.readLong();
        software_file = in.readString();
        stars = in.readFloat();
        update_desc = in.readString();
        update_time = in.readLong();
        version_code = in.readInt();
        version_name = in.readString();
        images = in.createTypedArrayList(DetailAppImage.CREATOR);
        desc = in.readString();
        developer = in.readString();
        download_count = in.readLong();
        icon = in.readString();
        id = in.readLong();
        theme_color = in.readString();
        bg_color = in.readString();
        bg_image = in.readString();
        txt_color = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only package_name (compared null-safely), version_code and id decide equality. Name, size,
     * colors and the other fields are ignored, so two records that differ only in description are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if(o instanceof DetailAppValue) {
            DetailAppValue obj = (DetailAppValue) o;
            if((package_name == null ? obj.getPackage_name() == null : package_name.equals(obj.getPackage_name()))
                    && (obj.getVersion_code() == version_code)
                    && (obj.getId() == id)) {
                return true;
            }
            else {
                return false;
            }
        }
        return false;
    }

    /**
     * Combines the three equality fields with the 31 multiplier. Example: package_name null,
     * version_code 3 and id 5 give 31*0+3 = 3, then 31*3+5 = 98. The id term XORs the high 32 bits
     * onto the low ones before the int cast, so an id of 2^32+1 contributes 0.
     */
    @Override
    public int hashCode() {
        int result = package_name != null ? package_name.hashCode() : 0;
        result = 31 * result + version_code;
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }

    /**
     * Writes the same nineteen fields, in the same order, that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(package_name);
        dest.writeLong(size);
        dest.writeString(software_file);
        dest.writeFloat(stars);
        dest.writeString(update_desc);
        dest.writeLong(update_time);
        dest.writeInt(version_code);
        dest.writeString(version_name);
        dest.writeTypedList(images);
        dest.writeString(desc);
        dest.writeString(developer);
        dest.writeLong(download_count);
        dest.writeString(icon);
        dest.writeLong(id);
        dest.writeString(theme_color);
        dest.writeString(bg_color);
        dest.writeString(bg_image);
        dest.writeString(txt_color);
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getBg_image() {
        return bg_image;
    }

    public void setBg_image(String bg_image) {
        this.bg_image = bg_image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public long getDownload_count() {
        return download_count;
    }

    public void setDownload_count(long download_count) {
        this.download_count = download_count;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    /**
     * id is one of the equality fields, so changing it alters equals and hashCode. Avoid changing
     * it while the object is a HashSet element or HashMap key.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the held list itself, so changes made through it alter this object.
     */
    public ArrayList<DetailAppImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<DetailAppImage> images) {
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    /**
     * package_name takes part in equals and hashCode, so changing it re-keys the object for
     * hash-based collections.
     */
    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSoftware_file() {
        return software_file;
    }

    public void setSoftware_file(String software_file) {
        this.software_file = software_file;
    }

    public float getStars() {
        return stars;
    }

    public void setStars(float stars) {
        this.stars = stars;
    }

    public String getTheme_color() {
        return theme_color;
    }

    public void setTheme_color(String theme_color) {
        this.theme_color = theme_color;
    }

    public String getTxt_color() {
        return txt_color;
    }

    public void setTxt_color(String txt_color) {
        this.txt_color = txt_color;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getVersion_code() {
        return version_code;
    }

    /**
     * version_code takes part in equals and hashCode, so changing it on an object already stored
     * in a hash-based collection makes it hard to find again.
     */
    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
}
