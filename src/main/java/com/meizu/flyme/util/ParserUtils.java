package com.meizu.flyme.util;

import com.alibaba.fastjson.JSON;

import com.meizu.flyme.remotecontrolphone.util.LogUtils;

public class ParserUtils {

    /**
     * Returns null when json is empty or not valid for the class, so callers treat it as a parse
     * error.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }
}
