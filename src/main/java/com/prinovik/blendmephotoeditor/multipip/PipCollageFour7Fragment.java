package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_7: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour7Fragment extends CollageSlotFragment {
    public PipCollageFour7Fragment() {
        super(4, R.layout.fragment_collage_4_7);
    }
}
