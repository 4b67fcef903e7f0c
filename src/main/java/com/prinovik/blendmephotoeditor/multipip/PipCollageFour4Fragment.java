package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_4: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour4Fragment extends CollageSlotFragment {
    public PipCollageFour4Fragment() {
        super(4, R.layout.fragment_collage_4_4);
    }
}
