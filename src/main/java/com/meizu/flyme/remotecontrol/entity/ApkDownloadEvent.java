/*
 * A mutable holder for the download of one package: source uri, package name, optional app name, a
 * progress value and a status code. Each constructor sets a different subset of fields, and
 * skipped fields stay null or 0. Status is therefore 0, the value of ApkDownloadStatus.UNKNOW,
 * unless the four-argument constructor or setStatus sets it.
 */
package com.meizu.flyme.remotecontrol.entity;

public class ApkDownloadEvent {

    private String uri;
    private String packageName;
    private String appName;
    private int process;
    private int status;

    public ApkDownloadEvent(String uri, String packageName, int process) {
        this.uri = uri;
        this.packageName = packageName;
        this.process = process;
    }

    public ApkDownloadEvent(String uri, String packageName,
            String appName, int process) {
        this.uri = uri;
        this.packageName = packageName;
        this.appName = appName;
        this.process = process;
    }

    public ApkDownloadEvent(String uri, String packageName, int process,
            int status) {
        this.uri = uri;
        this.packageName = packageName;
        this.process = process;
        this.status = status;
    }

    public ApkDownloadEvent() {
    }

    public String getAppName() {
        return appName;
    }


    public String getPackageName() {
        return packageName;
    }


    public int getProcess() {
        return process;
    }


    public int getStatus() {
        return status;
    }

    public String getUri() {
        return uri;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // packageName and appName are left out. For example, uri "a", process 40 and status 1
        // format as "[uri: a  download progress:40]  status: 1".
        return String.format("[uri: %s  download progress:%d]  status: %d", uri, process,
                status);
    }

}
