package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage six_2: 6 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageSix2Fragment extends CollageSlotFragment {
    public PipCollageSix2Fragment() {
        super(6, R.layout.fragment_collage_6_2);
    }
}
