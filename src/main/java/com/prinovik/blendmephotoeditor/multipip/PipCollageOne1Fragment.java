package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_1: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne1Fragment extends CollageSlotFragment {
    public PipCollageOne1Fragment() {
        super(1, R.layout.fragment_collage_1_1);
    }
}
