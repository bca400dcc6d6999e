// Stand-in for the Vungle ad SDK, which is not served here: no ads are fetched or shown.
// It only answers the initialisation that MainActivity asks for.
package com.vungle.warren;

import android.content.Context;

public final class Vungle {
    public static void init(String appId, Context context, InitCallback callback) {
        callback.onSuccess();
    }
}
