package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_8: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour8Fragment extends CollageSlotFragment {
    public PipCollageFour8Fragment() {
        super(4, R.layout.fragment_collage_4_8);
    }
}
