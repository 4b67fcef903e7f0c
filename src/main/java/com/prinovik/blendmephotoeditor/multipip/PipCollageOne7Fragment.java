package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage one_7: 1 photo slot, with the slot logic of CollageSlotFragment.
 */
public class PipCollageOne7Fragment extends CollageSlotFragment {
    public PipCollageOne7Fragment() {
        super(1, R.layout.fragment_collage_1_7);
    }
}
