package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_8: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree8Fragment extends CollageSlotFragment {
    public PipCollageThree8Fragment() {
        super(3, R.layout.fragment_collage_3_8);
    }
}
