package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_6: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour6Fragment extends CollageSlotFragment {
    public PipCollageFour6Fragment() {
        super(4, R.layout.fragment_collage_4_6);
    }
}
