package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_3: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree3Fragment extends CollageSlotFragment {
    public PipCollageThree3Fragment() {
        super(3, R.layout.fragment_collage_3_3);
    }
}
