/*
 * Global switch read by reportConnectedDevice before adding SIM details to its 514 message.
 */
package com.renmevex.device;

class SimInfoConfig {
    /**
     * 使能获取sim卡信息
     */
    public static boolean enabled = false;
}
