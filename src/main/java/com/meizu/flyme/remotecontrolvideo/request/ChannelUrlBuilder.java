/*
 * Builds the homepage channel request on the video host, which carries only the common fields.
 */
package com.meizu.flyme.remotecontrolvideo.request;

public class ChannelUrlBuilder extends MeizuApiUrlBuilder {

    public ChannelUrlBuilder() {
        super("http://" + System.getProperty("tvassistant.host.video", "video.example") + "/api/homepage/channel.do");
    }

    @Override
    public String getReqnoDelta() {
        // "ch" is appended to reqno, so reqno 5 is sent as "5ch".
        return "ch";
    }

}
