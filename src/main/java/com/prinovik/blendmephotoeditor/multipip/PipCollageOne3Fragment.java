package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_3: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne3Fragment extends CollageSlotFragment {
    public PipCollageOne3Fragment() {
        super(1, R.layout.fragment_collage_1_3);
    }
}
