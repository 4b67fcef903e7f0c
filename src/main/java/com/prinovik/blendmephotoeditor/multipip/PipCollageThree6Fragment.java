package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_6: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree6Fragment extends CollageSlotFragment {
    public PipCollageThree6Fragment() {
        super(3, R.layout.fragment_collage_3_6);
    }
}
