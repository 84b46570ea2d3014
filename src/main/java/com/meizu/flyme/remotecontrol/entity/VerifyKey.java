/*
 * String keys and action values for a verification exchange, plus integer result codes.
 */
package com.meizu.flyme.remotecontrol.entity;

public class VerifyKey {
    public static final String VERIFY_NUMBER_KEY = "verify_number";
    public static final String REQUEST_KEY = "request_key";
    public static final String DATA_KEY = "data_key";
    public static final String ACTION_KEY = "action_key";

    public static final String ACTION_VERIFY = "action_verify";
    public static final String ACTION_CANCEL = "action_cancel";
    /**
     * The value differs from the constant's name, so anything matching on the raw string must use
     * the value as written.
     */
    public static final String ACTION_REQUEST = "action_requeset";
    public static final String RESULT_KEY = "result_key";


    /**
     * Result codes 0 through 8 are all distinct, so a receiver can tell them apart with a single
     * switch.
     */
    public static final int RESLUT_NONE = 0x00000000;

    public static final int RESULT_CANCEL = 0x00000004;
    public static final int RESULT_SUCCESS = 0x00000001;
    public static final int RESULT_FAILED = 0x00000002;
    public static final int RESULT_NEED_VERIFY = 0x00000003;

    public static final int RESULT_FILE_TRANSFEING = 0x00000005;
    public static final int RESULT_FILE_CANSEND = 0x00000006;

    public static final int RESULT_FILE_SEND_ERROR = 0x00000007;
    public static final int RESULT_FILE_NEXT = 0x00000008;

}
