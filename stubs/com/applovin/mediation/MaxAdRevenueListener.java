// Stand-in for AppLovin MAX's MaxAdRevenueListener: told of each shown ad's revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
