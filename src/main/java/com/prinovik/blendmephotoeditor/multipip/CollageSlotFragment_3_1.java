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

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Three-slot collage. Tapping a slot opens ImageEditActivity for that image. Long-pressing a slot
 * starts a drag that swaps it with the drop target.
 */
public class CollageSlotFragment_3_1 extends Fragment implements
        View.OnClickListener, View.OnDragListener {

    private View rootView;
    /**
     * Static. onCreateView assigns it the picker's own list reference, so the set calls in
     * onActivityResult change that list as well.
     */
    public static ArrayList imageUris = new ArrayList();
    public ImageView imageView1, imageView2, imageView3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_collage_3_1, container, false);

        findViews();
        // Must follow findViews and precede loadImages, which reads from this list.
        imageUris = ImagePickerActivity.selectedImageUris;
        loadImages();
        return rootView;
    }

    private void findViews() {

        imageView1 = (ImageView) rootView.findViewById(R.id.iv_Image1);
        imageView1.setOnClickListener(this);
        imageView1.setOnDragListener(this);
        imageView1.setOnLongClickListener(new LongClickDragListener());

        imageView2 = (ImageView) rootView.findViewById(R.id.iv_Image2);
        imageView2.setOnClickListener(this);
        imageView2.setOnDragListener(this);
        imageView2.setOnLongClickListener(new LongClickDragListener());

        imageView3 = (ImageView) rootView.findViewById(R.id.iv_Image3);
        imageView3.setOnClickListener(this);
        imageView3.setOnDragListener(this);
        imageView3.setOnLongClickListener(new LongClickDragListener());

    }

    /**
     * Needs at least three entries, or get(2) throws. Each entry's toString is used as a file
     * path. Entries must be Uri objects, because onClick casts the tags back to Uri.
     */
    private void loadImages() {

        com.d.a.r.a(getActivity())
                .a(new File(imageUris.get(0).toString()))
                .a(R.drawable.no_image).b(R.drawable.no_image)
                .a(imageView1);
        com.d.a.r.a(getActivity())
        .a(new File(imageUris.get(1).toString()))
        .a(R.drawable.no_image).b(R.drawable.no_image)
                .a(imageView2);
        com.d.a.r.a(getActivity())
        .a(new File(imageUris.get(2).toString()))
        .a(R.drawable.no_image).b(R.drawable.no_image)
                .a(imageView3);

        // Tags track which image sits in each slot after drags and edits.
        imageView1.setTag(imageUris.get(0));
        imageView2.setTag(imageUris.get(1));
        imageView3.setTag(imageUris.get(2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    if (CollageEditingActivity.firstLaunch) {
                        if (CollageEditingActivity.selectedCollageName
                                .equals("img1")) {
                            imageUris.set(0, CollageEditingActivity.photoUri);
                            imageView1.setImageURI(CollageEditingActivity.photoUri);
                            imageView1.setTag(CollageEditingActivity.photoUri);
                            CollageEditingActivity.selectedCollageName = "";
                        } else if (CollageEditingActivity.selectedCollageName
                                .equals("img2")) {

                            imageUris.set(1, CollageEditingActivity.photoUri);
                           imageView2.setImageURI(CollageEditingActivity.photoUri);
                            imageView2.setTag(CollageEditingActivity.photoUri);
                            CollageEditingActivity.selectedCollageName = "";
                        } else if (CollageEditingActivity.selectedCollageName
                                .equals("img3")) {

                            imageUris.set(2, CollageEditingActivity.photoUri);
                            imageView3.setImageURI(CollageEditingActivity.photoUri);
                            imageView3.setTag(CollageEditingActivity.photoUri);
                            CollageEditingActivity.selectedCollageName = "";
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
        switch (view.getId()) {
            case R.id.iv_Image1:
                // Both statics are set before launch because the result handler reads them to find
                // the slot to update.
                CollageEditingActivity.selectedCollageName = "img1";
                CollageEditingActivity.photoUri = (Uri) imageView1.getTag();
                in1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in1, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.selectedCollageName = "img2";
                CollageEditingActivity.photoUri = (Uri) imageView2.getTag();
                in1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in1, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.selectedCollageName = "img3";
                CollageEditingActivity.photoUri = (Uri) imageView3.getTag();
                in1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(in1, 20);
                break;
            default:
                break;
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
            // The swap moves drawables and tags only. imageUris keeps its order.
            case DragEvent.ACTION_DROP:
                // Swap the drawables and the image tags of the dragged view
                // and the drop target
                ImageView target = (ImageView) v;
                ImageView dragged = (ImageView) ((DragItem) e.getLocalState()).view;
                Drawable draggedBackground = dragged.getDrawable();
                Drawable targetBackground = target.getDrawable();
                dragged.setImageDrawable(targetBackground);
                target.setImageDrawable(draggedBackground);
                Uri dragTag = (Uri) v.getTag();
                Uri draggedTag = (Uri) dragged.getTag();
                v.setTag(draggedTag);
                dragged.setTag(dragTag);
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
