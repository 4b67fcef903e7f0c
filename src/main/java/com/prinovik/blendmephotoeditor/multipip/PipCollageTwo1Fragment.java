package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_1: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo1Fragment extends CollageSlotFragment {
    public PipCollageTwo1Fragment() {
        super(2, R.layout.fragment_collage_2_1);
    }
}
