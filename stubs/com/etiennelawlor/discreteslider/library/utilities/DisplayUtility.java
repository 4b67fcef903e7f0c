// Stand-in for the unserved DiscreteSlider library's display helper (dp to pixels), written from its callers.
package com.etiennelawlor.discreteslider.library.utilities;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtility {

    /**
     * Converts dp to whole pixels for the context's screen density.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
