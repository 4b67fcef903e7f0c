package com.prinovik.blendmephotoeditor.multipip;

import com.prinovik.blendmephotoeditor.R;

/**
 * Collage two_7: 2 photo slots, with the slot logic of CollageSlotFragment.
 */
public class PipCollageTwo7Fragment extends CollageSlotFragment {
    public PipCollageTwo7Fragment() {
        super(2, R.layout.fragment_collage_2_7);
    }
}
