package com.veldedex.demo;

/**
 * Resource IDs for the app's string and xml resources.
 */
@SuppressWarnings("all")
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int AdjustID = 0x7f120000;
        public static final int AppLovinMaxSDKKey = 0x7f120001;
        public static final int BANNER_AD_ID = 0x7f120002;
        public static final int DebugMode = 0x7f120004;
        public static final int INTERSITITAL_AD_ID = 0x7f12000a;
        public static final int MREC_AD_ID = 0x7f12000b;
        public static final int NATIVE_AD_ID = 0x7f12000c;
        public static final int REWARDVIDEO_AD_ID = 0x7f12000d;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 0x7f150003;
    }
}
