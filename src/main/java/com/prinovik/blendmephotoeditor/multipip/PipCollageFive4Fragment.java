package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage five_4: 5 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageFive4Fragment extends CollageSlotFragment {
    public PipCollageFive4Fragment() {
        super(5, R.layout.fragment_collage_5_4);
    }
}
