// Stand-in for the Facebook Audience Network SDK's AdSettings: keeps nothing beyond logging the
// data processing options it was given under tag "FacebookAds".
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {

    public static void setDataProcessingOptions(String[] options) {
        Log.d("FacebookAds", "setDataProcessingOptions " + Arrays.toString(options));
    }
}
