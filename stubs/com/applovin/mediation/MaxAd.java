// Stand-in for AppLovin MAX's MaxAd: one loaded or shown ad of a unit, as the listeners get it.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.placement = placement;
    }

    /** No real network mediates here: every ad comes from AppLovin's own. */
    public String getNetworkName() {
        return "AppLovin";
    }

    /** One impression's revenue in USD, the format's eCPM over a thousand impressions. */
    public double getRevenue() {
        return format.ecpm / 1000;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return placement;
    }
}
