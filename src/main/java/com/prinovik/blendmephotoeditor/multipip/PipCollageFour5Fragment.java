package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_5: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour5Fragment extends CollageSlotFragment {
    public PipCollageFour5Fragment() {
        super(4, R.layout.fragment_collage_4_5);
    }
}
