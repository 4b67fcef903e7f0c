package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_6: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne6Fragment extends CollageSlotFragment {
    public PipCollageOne6Fragment() {
        super(1, R.layout.fragment_collage_1_6);
    }
}
