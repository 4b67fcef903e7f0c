package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_10: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne10Fragment extends CollageSlotFragment {
    public PipCollageOne10Fragment() {
        super(1, R.layout.fragment_collage_1_10);
    }
}
