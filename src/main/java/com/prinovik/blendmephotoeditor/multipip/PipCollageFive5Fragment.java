package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage five_5: 5 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFive5Fragment extends CollageSlotFragment {
    public PipCollageFive5Fragment() {
        super(5, R.layout.fragment_collage_5_5);
    }
}
