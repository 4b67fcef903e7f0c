package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_4: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne4Fragment extends CollageSlotFragment {
    public PipCollageOne4Fragment() {
        super(1, R.layout.fragment_collage_1_4);
    }
}
