package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_6: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo6Fragment extends CollageSlotFragment {
    public PipCollageTwo6Fragment() {
        super(2, R.layout.fragment_collage_2_6);
    }
}
