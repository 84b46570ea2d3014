/*
 * A Parcelable model of one launchable app: package and class name, label, version, install time,
 * a system or downloaded flag, and live download and install state. It is built either from a
 * PackageManager ActivityInfo, which marks it installed, or read back from a Parcel. The
 * predicates canInstall, canOpen, isDownloading and isInstalling are all views over
 * mInstallStatus. Identity in equals and hashCode is the package name alone, while comparedData
 * checks most fields to detect visible changes.
 */
package com.meizu.flyme.remotecontrol.entity;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 *
 * 主要包含：
 *  包名
 *  版本号, 名字
 *  更新时间
 *  下载进度
 */
public class AppInfo implements Parcelable {

    public static final int SYSTEM_APP_FLAG = 0;
    public static final int DOWNLOADED_FLAG = 1;
    public static final int UPDATED_SYSTEM_APP_FLAG = 2;
    private String mPackageName;
    private String mVersionName;
    private int mVersionCode;
    /**
     * -1 means no progress is known yet.
     */
    private int mDownloadProgress = -1;
    private int mInstallStatus = AppKey.InstallStatus.UNKONWN;
    private String mAppTitle;
    private long mPackageInstallTime; // 安装时间
    /**
     * Instances from the no-argument or Parcel path keep or receive this value; the ActivityInfo
     * constructor replaces it with the result of initFlags.
     */
    private int mFlags = 1; // 默认为普通后安装的
    private boolean mIsAddByPhone = false;
    private String mClassName;

    private ComponentName mComponentName;
    private String mFlymeIconUri;

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Maps platform ApplicationInfo flags onto this class's flags. With FLAG_SYSTEM set the result
     * is 0, whatever else is set. Without it the result is 1, or 1|2 = 3 when
     * FLAG_UPDATED_SYSTEM_APP is also set.
     */
    private static int initFlags(int flags) {
        int initFlags = 0;
        if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            initFlags = DOWNLOADED_FLAG;
            if ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                initFlags |= UPDATED_SYSTEM_APP_FLAG;
            }
        }
        return initFlags;
    }

    public AppInfo() {
    }

    /**
     * A null info leaves every field at its default, so the status stays UNKONWN. A non-null info
     * must carry a non-null applicationInfo, or reading its flags throws.
     */
    public AppInfo(PackageManager manager, ActivityInfo info) {
        if (info != null) {
            mPackageName = info.packageName;
            mClassName = info.name;
            mComponentName = new ComponentName(mPackageName, mClassName);
            mAppTitle = String.valueOf(info.loadLabel(manager));
            mFlags = initFlags(info.applicationInfo.flags);
            mIsAddByPhone = false;
            mInstallStatus = AppKey.InstallStatus.INSTALLED;
            // The install status is already INSTALLED here. If the package lookup fails, the
            // version fields and install time stay at 0 or null.
            try {
                PackageInfo packageInfo = manager
                        .getPackageInfo(mPackageName, 0);
                if (packageInfo != null) {
                    mVersionCode = packageInfo.versionCode;
                    mVersionName = packageInfo.versionName;
                    mPackageInstallTime = packageInfo.firstInstallTime;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one method without
     * the other shifts and corrupts every later field.
     */
    protected AppInfo(Parcel in) {
        mPackageName = in.readString();
        mVersionName = in.readString();
        mVersionCode = in.readInt();
        mDownloadProgress = in.readInt();
        mInstallStatus = in.readInt();
        mAppTitle = in.readString();
        mPackageInstallTime = in.readLong();
        mFlags = in.readInt();
        mFlymeIconUri = in.readString();
        mClassName = in.readString();
        // The boolean travels as an int, with 1 meaning true.
        mIsAddByPhone = in.readInt() == 1 ? true : false;
        // mComponentName is not parceled. It is rebuilt from the package and class name and stays
        // null when no class name was sent.
        if (!TextUtils.isEmpty(mClassName)) {
            mComponentName = new ComponentName(mPackageName, mClassName);
        }
    }

    /**
     * Returns true for UNKONWN, INSTALL_FAILED, DOWNLOAD_CANCEL and DOWNLOAD_FAILED. It returns
     * false for DOWNLOADING, DOWNLOAD_SUCCESS, INSTALLING and INSTALLED, so an app already in
     * progress is not started twice.
     */
    public boolean canInstall() {
        return  mInstallStatus == AppKey.InstallStatus.UNKONWN
                ||(mInstallStatus == AppKey.InstallStatus.INSTALL_FAILED)
                || (mInstallStatus == AppKey.InstallStatus.DOWNLOAD_CANCEL)
                || (mInstallStatus == AppKey.InstallStatus.DOWNLOAD_FAILED);
    }

    /**
     * Unlike equals, this looks past the package name to the label, icon, version, install time,
     * progress and status. mFlags, mIsAddByPhone and mComponentName are not compared.
     * TextUtils.equals counts two nulls as equal.
     */
    public boolean comparedData(AppInfo otherApp) {
        return (otherApp != null) && TextUtils.equals(mPackageName, otherApp.getPackageName())
                && TextUtils.equals(mClassName, otherApp.getClassName())
                && TextUtils.equals(mAppTitle, otherApp.getAppTitle())
                && TextUtils.equals(mFlymeIconUri, otherApp.getFlymeIconUri())
                && TextUtils.equals(mVersionName, otherApp.getVersionName())
                && mPackageInstallTime == otherApp.getPackageInstallTime()
                && mVersionCode == otherApp.getVersionCode()
                && mDownloadProgress == otherApp.getDownloadProgress()
                && mInstallStatus == otherApp.getInstallStatus();
    }

    public boolean canOpen() {
        return mInstallStatus == AppKey.InstallStatus.INSTALLED;
    }

    /**
     * Copies most fields, sharing info's ComponentName reference. mFlags and mIsAddByPhone keep
     * this object's values, and a null info throws NullPointerException.
     */
    public void copyFrom(AppInfo info) {
        mPackageName = info.getPackageName();
        mVersionName = info.getVersionName();
        mVersionCode = info.getVersionCode();
        mDownloadProgress = info.getDownloadProgress();
        mInstallStatus = info.getInstallStatus();
        mAppTitle = info.getAppTitle();
        mClassName = info.getClassName();
        mPackageInstallTime = info.getPackageInstallTime();
        mFlymeIconUri = info.getFlymeIconUri();
        mComponentName = info.getComponentName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two objects are equal when they are the same reference, or when both package names are
        // non-null and equal. Two distinct instances with null package names are unequal, yet
        // hashCode gives both 0, which the equals and hashCode contract allows.
        if (!( o == this )) {
            if ((o instanceof AppInfo)) {
                String string = ((AppInfo) o).getPackageName();
                if ((string != null) && (this.mPackageName != null)
                        && (string.equals(this.mPackageName))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the package name, matching equals.
        return mPackageName != null ? mPackageName.hashCode() : 0;
    }

    public String getAppTitle() {
        return mAppTitle;
    }

    public String getClassName() {
        return mClassName;
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }

    public int getDownloadProgress() {
        return mDownloadProgress;
    }

    public int getFlags() {
        return mFlags;
    }

    public String getFlymeIconUri() {
        return mFlymeIconUri;
    }

    public int getInstallStatus() {
        return mInstallStatus;
    }

    public long getPackageInstallTime() {
        return mPackageInstallTime;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public boolean isAddByPhone() {
        return mIsAddByPhone;
    }

    public boolean isDownloading() {
        return mInstallStatus == AppKey.InstallStatus.DOWNLOADING;
    }

    /**
     * A finished download counts as installing, because DOWNLOAD_SUCCESS is included alongside
     * INSTALLING.
     */
    public boolean isInstalling() {
        return (mInstallStatus == AppKey.InstallStatus.DOWNLOAD_SUCCESS)
                || (mInstallStatus == AppKey.InstallStatus.INSTALLING);
    }

    /**
     * Any value other than exactly DOWNLOADED_FLAG counts as a system app, so both 0 and 3 return
     * true.
     */
    public boolean isSystemApp() {
        return mFlags != DOWNLOADED_FLAG;
    }

    public void setAddByPhone(boolean isAddByPhone) {
        mIsAddByPhone = isAddByPhone;
    }

    public void setAppTitle(String appTitle) {
        this.mAppTitle = appTitle;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.mDownloadProgress = downloadProgress;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setFlymeIconUri(String flymeIconUri) {
        this.mFlymeIconUri = flymeIconUri;
    }

    public void setInstallStatus(int status) {
        mInstallStatus = status;
    }

    public void setPackageInstallTime(long installTime) {
        mPackageInstallTime = installTime;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    /**
     * The write order defines the parcel layout read by AppInfo(Parcel). The flags argument is
     * ignored, and mComponentName is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mVersionName);
        dest.writeInt(mVersionCode);
        dest.writeInt(mDownloadProgress);
        dest.writeInt(mInstallStatus);
        dest.writeString(mAppTitle);
        dest.writeLong(mPackageInstallTime);
        dest.writeInt(mFlags);
        dest.writeString(mFlymeIconUri);
        dest.writeString(mClassName);
        dest.writeInt(mIsAddByPhone ? 1 : 0);
    }
}
