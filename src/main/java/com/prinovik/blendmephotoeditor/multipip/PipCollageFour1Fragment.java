package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_1: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour1Fragment extends CollageSlotFragment {
    public PipCollageFour1Fragment() {
        super(4, R.layout.fragment_collage_4_1);
    }
}
