/*
 * Null and zero-length strings count as empty; whitespace-only strings do not.
 */
package com.renmevex.autoconfig.helper;

public class StringUtils {
  public static boolean isEmpty(String obj) {
    return obj == null || "".equals(obj);
  }

  public static boolean isNotEmpty(String obj) {
    return obj != null && !"".equals(obj);
  }

}
