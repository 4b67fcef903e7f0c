package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_9: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne9Fragment extends CollageSlotFragment {
    public PipCollageOne9Fragment() {
        super(1, R.layout.fragment_collage_1_9);
    }
}
