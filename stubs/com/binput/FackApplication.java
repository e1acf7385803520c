// Stand-in for com.binput.FackApplication, the outside base class of the app's Application: here a
// plain Application that logs the mode it was built with under tag "FackApplication".
package com.binput;

import android.app.Application;
import android.util.Log;

public class FackApplication extends Application {

    public FackApplication(int mode) {
        Log.d("FackApplication", "created, mode " + mode);
    }
}
