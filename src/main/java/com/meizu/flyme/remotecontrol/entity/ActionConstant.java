/*
 * Constants shared by the remote-control code: send-type codes with a mask, and intent action
 * strings for opening remote control, speech recognition and the media center.
 */
package com.meizu.flyme.remotecontrol.entity;

public interface ActionConstant {

    /**
     * The mask keeps the low eight bits, so 0x103 & 0x0ff gives 0x03, the file type.
     */
    int SENDTYPE_MASK = 0x0ff;
    int SENDTYPE_MOTION = 0x01;
    int SENDTYPE_VOICE = 0x02;
    int SENDTYPE_FILE = 0x03;

    interface IntentAction {
        String REMOTE_CONTROL_OPEN = "com.meizu.flyme.remotecontrolphone.opencontrol";
        String BAIDU_VOICE_RECOGNIZE_OPEN = "com.baidu.action.RECOGNIZE_SPEECH";
        String CONTROL_VOICE_RECOGNIZE_OPEN = "com.meizu.flyme.remotecontrol.RECOGNIZE_SPEECH";
        String OPEN_MEDIA_CENTER = "com.meizu.flyme.remotecontrol.openmediacenter";
    }

}
