// Stand-in for YunOS's TV IDC library (com.yunos.tv.lib): the base of its raw packets, a command
// id and a printable summary of the parameters.
package com.yunos.tv.lib.ali_tvidclib.packet;

public class BaseIdcRawPacket {
    private int cmdId;

    public BaseIdcRawPacket() {
    }

    public BaseIdcRawPacket(int cmdId) {
        this.cmdId = cmdId;
    }

    public String paramToString() {
        return "";
    }

    @Override
    public String toString() {
        return "cmd " + cmdId + ": " + paramToString();
    }
}
