// Stand-in for YunOS's TV library (com.yunos.tv.lib): its string helper.
package com.yunos.tv.lib.common.utils.str;

public class StringUtil {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
