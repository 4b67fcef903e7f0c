package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage four_9: 4 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFour9Fragment extends CollageSlotFragment {
    public PipCollageFour9Fragment() {
        super(4, R.layout.fragment_collage_4_9);
    }
}
