package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage five_1: 5 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFive1Fragment extends CollageSlotFragment {
    public PipCollageFive1Fragment() {
        super(5, R.layout.fragment_collage_5_1);
    }
}
