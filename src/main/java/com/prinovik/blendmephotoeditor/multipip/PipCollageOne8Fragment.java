package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_8: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne8Fragment extends CollageSlotFragment {
    public PipCollageOne8Fragment() {
        super(1, R.layout.fragment_collage_1_8);
    }
}
