// Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity whose content view is an
// empty frame where the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(new FrameLayout(this));
        Log.i("Unity", "player started");
    }
}
