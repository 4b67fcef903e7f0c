package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage six_1: 6 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageSix1Fragment extends CollageSlotFragment {
    public PipCollageSix1Fragment() {
        super(6, R.layout.fragment_collage_6_1);
    }
}
