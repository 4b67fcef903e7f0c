package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage five_3: 5 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFive3Fragment extends CollageSlotFragment {
    public PipCollageFive3Fragment() {
        super(5, R.layout.fragment_collage_5_3);
    }
}
