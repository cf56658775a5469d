/*
 * Reports the node library as loaded, and its clean does nothing.
 */
package com.briletor.android.livemulti;

import android.content.Context;

/** Stand-in for the briletor SDK's node library loader: found present. */
public class pgLibLiveMultiNode {
    public static boolean NodeLibInit(Context context) {
        return true;
    }

    public static void NodeLibClean() {
    }
}
