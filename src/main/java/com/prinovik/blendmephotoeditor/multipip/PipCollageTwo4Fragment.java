package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_4: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo4Fragment extends CollageSlotFragment {
    public PipCollageTwo4Fragment() {
        super(2, R.layout.fragment_collage_2_4);
    }
}
