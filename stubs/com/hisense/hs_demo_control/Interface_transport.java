// Stand-in for Hisense's TV control SDK (com.hisense.hs_demo_control): it keeps the address it
// was connected to and logs each key string; nothing goes to a TV.
package com.hisense.hs_demo_control;

import android.util.Log;

public class Interface_transport {
    private String ip;

    public boolean init() {
        return true;
    }

    /** 0 when connected */
    public int client_connect(String ip) {
        this.ip = ip;
        return ip == null || ip.isEmpty() ? -1 : 0;
    }

    public void send_keystr(int type, int source, String key, int a, int b, int c) {
        Log.d("Interface_transport", ip + " key " + key);
    }

    public void client_disconnect() {
        ip = null;
    }
}
