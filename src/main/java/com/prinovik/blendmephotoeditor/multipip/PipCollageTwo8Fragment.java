package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_8: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo8Fragment extends CollageSlotFragment {
    public PipCollageTwo8Fragment() {
        super(2, R.layout.fragment_collage_2_8);
    }
}
