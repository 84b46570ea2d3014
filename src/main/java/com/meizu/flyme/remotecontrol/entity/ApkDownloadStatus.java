/*
 * Integer codes for the stages of getting an app onto the device, from download through install to
 * certification; 0 is the unknown state.
 */
package com.meizu.flyme.remotecontrol.entity;

public class ApkDownloadStatus {
    public static final int UNKNOW = 0x00;
    public static final int DOWNLOADING = 0x01;
    public static final int DOWNLOAD_FAIL = 0x02;
    public static final int INSTALLING = 0x03;
    public static final int INSTALL_FAIL = 0x04;
    public static final int INSTALLED = 0x05;
    public static final int CERTIFY = 0x06;
    public static final int CERTIFY_SUCCESS = 0x07;
    public static final int CERTIFY_FAILED = 0x08;

}
