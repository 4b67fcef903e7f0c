package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage six_3: 6 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageSix3Fragment extends CollageSlotFragment {
    public PipCollageSix3Fragment() {
        super(6, R.layout.fragment_collage_6_3);
    }
}
