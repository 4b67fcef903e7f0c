package com.prinovik.blendmephotoeditor.multipip;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Collage of photo slots; this class is the three-slot collage (three_1) and holds the slot logic
 * of every PipCollage*Fragment, which only names its slot count and layout. Tapping a slot opens
 * ImageEditActivity for that image. Long-pressing a slot starts a drag that swaps it with the drop
 * target.
 */
public class CollageSlotFragment extends Fragment implements
        View.OnClickListener, View.OnDragListener {

    /** Slot ids in order; a layout with N slots uses the first N. */
    private static final int[] SLOT_IDS = {R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3,
            R.id.iv_Image4, R.id.iv_Image5, R.id.iv_Image6};

    private View rootView;
    /**
     * Static. onCreateView assigns it the picker's own list reference, so the set calls in
     * onActivityResult change that list as well.
     */
    public static ArrayList imageUris = new ArrayList();
    public ImageView[] imageViews;
    private final int slotCount;
    private final int layoutRes;

    public CollageSlotFragment() {
        this(3, R.layout.fragment_collage_3_1);
    }

    /**
     * A collage of slotCount slots (ids iv_Image1 to iv_ImageN) laid out by layoutRes.
     */
    protected CollageSlotFragment(int slotCount, int layoutRes) {
        this.slotCount = slotCount;
        this.layoutRes = layoutRes;
        this.imageViews = new ImageView[slotCount];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                layoutRes, container, false);

        findViews();
        // Must follow findViews and precede loadImages, which reads from this list.
        imageUris = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void findViews() {

        for (int i = 0; i < slotCount; i++) {
            imageViews[i] = (ImageView) rootView.findViewById(SLOT_IDS[i]);
            imageViews[i].setOnClickListener(this);
            imageViews[i].setOnDragListener(this);
            imageViews[i].setOnLongClickListener(new LongClickDragListener());
        }

    }

    /**
     * Needs at least slotCount entries, or get throws. Each entry's toString is used as a file
     * path. Entries must be Uri objects, because onClick casts the tags back to Uri.
     */
    private void loadImages() {

        for (int i = 0; i < slotCount; i++) {
            Glide.with(getActivity())
                    .load(new File(imageUris.get(i).toString()))
                    .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                    .into(imageViews[i]);
        }

        // Tags track which image sits in each slot after drags and edits.
        for (int i = 0; i < slotCount; i++) {
            imageViews[i].setTag(imageUris.get(i));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.firstLaunch) {
                        // selectedCollageName "imgN" names slot N.
                        for (int i = 0; i < slotCount; i++) {
                            if (CollageEditingActivity.selectedCollageName
                                    .equals("img" + (i + 1))) {
                                imageUris.set(i, CollageEditingActivity.photoUri);
                                imageViews[i].setImageURI(CollageEditingActivity.photoUri);
                                imageViews[i].setTag(CollageEditingActivity.photoUri);
                                CollageEditingActivity.selectedCollageName = "";
                                break;
                            }
                        }
                        CollageEditingActivity.firstLaunch = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent in1;
        for (int i = 0; i < slotCount; i++) {
            if (view == imageViews[i]) {
                // Both statics are set before launch because the result handler reads them to find
                // the slot to update.
                CollageEditingActivity.selectedCollageName = "img" + (i + 1);
                CollageEditingActivity.photoUri = (Uri) imageViews[i].getTag();
                in1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in1, 20);
                break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent e) {
        switch (e.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                // do nothing
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                // do nothing
                break;
            // The swap moves drawables, tags and the two imageUris entries, so each slot keeps its
            // own index in the list.
            case DragEvent.ACTION_DROP:
                // Swap the drawables and the image tags of the dragged view
                // and the drop target
                ImageView target = (ImageView) v;
                ImageView dragged = (ImageView) ((DragItem) e.getLocalState()).view;
                Drawable draggedBackground = dragged.getDrawable();
                Drawable targetBackground = target.getDrawable();
                dragged.setImageDrawable(targetBackground);
                target.setImageDrawable(draggedBackground);
                Uri targetTag = (Uri) v.getTag();
                Uri draggedTag = (Uri) dragged.getTag();
                v.setTag(draggedTag);
                dragged.setTag(targetTag);
                Collections.swap(imageUris, Arrays.asList(imageViews).indexOf(target),
                        Arrays.asList(imageViews).indexOf(dragged));
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                // do nothing
                break;
            default:
                break;
        }

        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the drop.
        return true;
    }

    /**
     * Carries the source view as local state, which is what the drop handler reads.
     */
    class DragItem {
        View view;

        DragItem(View view) {
            this.view = view;
        }
    }

    private class LongClickDragListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty. The swap relies on the local state alone.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(clipData, shadowBuilder, new DragItem(v), 0);
            return true;
        }
    }
}
