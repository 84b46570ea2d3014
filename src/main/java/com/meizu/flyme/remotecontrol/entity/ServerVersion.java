/*
 * Server version constants, plus a mutable shared current version starting at 80.
 */
package com.meizu.flyme.remotecontrol.entity;

public class ServerVersion {

    public static final int MP1 = 80;
    public static final int MP2 = 90;
    public static int CURRENT_VERSION = 80;

}
