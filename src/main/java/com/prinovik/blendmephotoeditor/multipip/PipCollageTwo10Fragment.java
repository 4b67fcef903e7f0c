package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_10: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo10Fragment extends CollageSlotFragment {
    public PipCollageTwo10Fragment() {
        super(2, R.layout.fragment_collage_2_10);
    }
}
