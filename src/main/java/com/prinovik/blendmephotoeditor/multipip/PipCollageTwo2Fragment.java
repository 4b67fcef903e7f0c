package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_2: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo2Fragment extends CollageSlotFragment {
    public PipCollageTwo2Fragment() {
        super(2, R.layout.fragment_collage_2_2);
    }
}
