// Stand-in for AppLovin MAX's MaxAdFormat: the ad formats, each with a label and the eCPM (USD)
// its stand-in ads earn.
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 0.5);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 1.0);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 6.0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 12.5);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 2.0);

    private final String label;
    final double ecpm;

    private MaxAdFormat(String label, double ecpm) {
        this.label = label;
        this.ecpm = ecpm;
    }

    public String getLabel() {
        return label;
    }
}
