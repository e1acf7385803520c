// Stand-in for AppLovin MAX's MaxAdViewAdListener: a banner or MREC view's life cycle.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
