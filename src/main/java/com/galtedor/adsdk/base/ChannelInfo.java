/*
 * Serializable holder of a channel, token, url and name, filled either through its public fields
 * or through the chained Builder.
 */
package com.galtedor.adsdk.base;

import java.io.Serializable;

public class ChannelInfo implements Serializable {
    public String channel;
    public String token;
    public String url;
    public String name;

    /**
     * Each setter stores one value and returns the same Builder, so calls can be chained in any
     * order, and build may be called with any value still null.
     */
    public static class Builder {
        public String channel;
        public String token;
        public String url;
        public String name;
        public String extra;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public ChannelInfo build() {
            return new ChannelInfo(channel, token, url, name, extra);
        }
    }

    /**
     * The fields stay public and mutable after construction, and the getters below return them
     * unchanged.
     */
    public ChannelInfo(String channel, String token, String url, String name, String extra) {
        this.name = name;
        this.url = url;
        this.token = token;
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
