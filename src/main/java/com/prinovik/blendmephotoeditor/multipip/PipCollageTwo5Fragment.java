package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_5: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo5Fragment extends CollageSlotFragment {
    public PipCollageTwo5Fragment() {
        super(2, R.layout.fragment_collage_2_5);
    }
}
