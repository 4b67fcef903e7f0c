// Stand-in for the unserved DiscreteSlider library's display helper (dp to pixels), written from its callers.
package com.etiennelawlor.discreteslider.library.a;

import android.content.Context;
import android.util.TypedValue;

public class a_2 {

    /**
     * Converts dp to whole pixels for the context's screen density.
     */
    public static int a(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
