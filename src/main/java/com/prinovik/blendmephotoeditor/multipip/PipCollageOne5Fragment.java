package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_5: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne5Fragment extends CollageSlotFragment {
    public PipCollageOne5Fragment() {
        super(1, R.layout.fragment_collage_1_5);
    }
}
