package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_2: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree2Fragment extends CollageSlotFragment {
    public PipCollageThree2Fragment() {
        super(3, R.layout.fragment_collage_3_2);
    }
}
