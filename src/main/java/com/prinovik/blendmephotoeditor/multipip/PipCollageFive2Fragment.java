package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage five_2: 5 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFive2Fragment extends CollageSlotFragment {
    public PipCollageFive2Fragment() {
        super(5, R.layout.fragment_collage_5_2);
    }
}
