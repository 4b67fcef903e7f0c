package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_3: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour3Fragment extends CollageSlotFragment {
    public PipCollageFour3Fragment() {
        super(4, R.layout.fragment_collage_4_3);
    }
}
