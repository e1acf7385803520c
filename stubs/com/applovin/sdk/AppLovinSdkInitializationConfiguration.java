// Stand-in for AppLovin's AppLovinSdkInitializationConfiguration: the SDK key and mediation
// provider AppLovinSdk.initialize starts with.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    final String sdkKey;
    String mediationProvider;

    private AppLovinSdkInitializationConfiguration(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(new AppLovinSdkInitializationConfiguration(sdkKey));
    }

    public static class Builder {
        private final AppLovinSdkInitializationConfiguration configuration;

        Builder(AppLovinSdkInitializationConfiguration configuration) {
            this.configuration = configuration;
        }

        public Builder setMediationProvider(String mediationProvider) {
            configuration.mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return configuration;
        }
    }
}
