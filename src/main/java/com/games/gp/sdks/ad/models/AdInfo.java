package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

/**
 * One channel of an ad type's config ("admob_1_10": channel, order or rate, daily maximum).
 */
public class AdInfo {
    private String name = "";
    private int orderOrRate;
    private int maxTimes;
    /** How often this channel was picked in order mode; AdController keeps it. */
    public int weight = 0;

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderOrRate(int orderOrRate) {
        this.orderOrRate = orderOrRate;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public ChannelType GetChannel() {
        return ChannelType.ParseType(name);
    }

    public int getOrderOrRate() {
        return orderOrRate;
    }

    public int getMaxTimes() {
        return maxTimes;
    }
}
