package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_2: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour2Fragment extends CollageSlotFragment {
    public PipCollageFour2Fragment() {
        super(4, R.layout.fragment_collage_4_2);
    }
}
