package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_3: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo3Fragment extends CollageSlotFragment {
    public PipCollageTwo3Fragment() {
        super(2, R.layout.fragment_collage_2_3);
    }
}
