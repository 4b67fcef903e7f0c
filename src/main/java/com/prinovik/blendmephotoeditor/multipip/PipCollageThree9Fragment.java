package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage three_9: 3 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageThree9Fragment extends CollageSlotFragment {
    public PipCollageThree9Fragment() {
        super(3, R.layout.fragment_collage_3_9);
    }
}
