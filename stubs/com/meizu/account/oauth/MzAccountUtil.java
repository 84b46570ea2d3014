// Stand-in for the Flyme account SDK (com.meizu.account.oauth), a sign-in service that is not
// rebuilt. The phone "has" one local test account, named by the setting tvassistant.account
// (default "tester"); an empty name means no account on the phone.
package com.meizu.account.oauth;

import android.content.Context;

public class MzAccountUtil {

    static String accountName() {
        return System.getProperty("tvassistant.account", "tester");
    }

    public static boolean hasMzAccount(Context context) {
        return !accountName().isEmpty();
    }
}
