/*
 * One stateless conversion helper that uses the system display metrics.
 */
package com.oblavel.operation.maintenance.widget.refreshlayout.util;

import android.content.res.Resources;

public class DisplayUtils {
    /**
     * dp to px at the system display density, rounded.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive results: 3 dp at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, so 5.
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
