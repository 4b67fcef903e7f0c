package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_7: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree7Fragment extends CollageSlotFragment {
    public PipCollageThree7Fragment() {
        super(3, R.layout.fragment_collage_3_7);
    }
}
