package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_9: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo9Fragment extends CollageSlotFragment {
    public PipCollageTwo9Fragment() {
        super(2, R.layout.fragment_collage_2_9);
    }
}
