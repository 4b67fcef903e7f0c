package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_4: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree4Fragment extends CollageSlotFragment {
    public PipCollageThree4Fragment() {
        super(3, R.layout.fragment_collage_3_4);
    }
}
