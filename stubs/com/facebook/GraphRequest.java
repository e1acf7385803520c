// Stand-in for the Facebook login SDK's GraphRequest: the "me" request answers, on the main looper,
// the token's account with the fields asked for (id, name), or null for an expired token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final String fields = parameters.getString("fields", "id,name");
        Log.d("Facebook", "GET /me fields=" + fields);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The answer is built from the token alone, with no network call to Facebook's
                // Graph API.
                JSONObject me = null;
                if (token != null && !token.isExpired()) {
                    me = new JSONObject();
                    try {
                        // Only id and name are filled; other asked fields are left out.
                        for (String field : fields.split(",")) {
                            if (field.equals("id")) me.put("id", token.getUserId());
                            if (field.equals("name")) me.put("name", token.name);
                        }
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
