package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_10: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree10Fragment extends CollageSlotFragment {
    public PipCollageThree10Fragment() {
        super(3, R.layout.fragment_collage_3_10);
    }
}
