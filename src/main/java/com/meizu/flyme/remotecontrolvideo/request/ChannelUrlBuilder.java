package com.meizu.flyme.remotecontrolvideo.request;

public class ChannelUrlBuilder extends MeizuApiUrlBuilder {

    public ChannelUrlBuilder() {
        super("http://video.example/api/homepage/channel.do");
    }

    @Override
    public String getReqnoDelta() {
        return "ch";
    }

}
