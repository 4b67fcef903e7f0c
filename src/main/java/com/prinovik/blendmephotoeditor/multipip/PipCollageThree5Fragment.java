package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_5: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree5Fragment extends CollageSlotFragment {
    public PipCollageThree5Fragment() {
        super(3, R.layout.fragment_collage_3_5);
    }
}
