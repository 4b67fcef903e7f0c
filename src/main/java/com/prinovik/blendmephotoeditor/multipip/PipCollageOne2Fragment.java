package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_2: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne2Fragment extends CollageSlotFragment {
    public PipCollageOne2Fragment() {
        super(1, R.layout.fragment_collage_1_2);
    }
}
