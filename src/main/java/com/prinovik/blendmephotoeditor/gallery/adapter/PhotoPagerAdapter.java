/*
 * Pages through a list of image paths in a ViewPager, one ImageView per path. instantiateItem
 * inflates item_pager, loads the image with Glide and adds the view to the container. It returns
 * that same view as the page key, which isViewFromObject compares by identity and destroyItem
 * removes.
 */
package com.prinovik.blendmephotoeditor.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.ui.PhotoPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<String> paths = new ArrayList<String>();

    private LayoutInflater inflater;
    private Context context;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every existing page is stale, so
        // notifyDataSetChanged rebuilds all pages instead of keeping old views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.item_pager, container, false);
        ImageView iv_pager = (ImageView) itemView.findViewById(R.id.iv_pager);
        String path = paths.get(position);
        // Paths beginning with "http" are parsed as remote URIs; anything else is wrapped as a
        // local file URI.
        Uri uri = path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));

        Glide.with(context)
                .load(uri)
                .thumbnail(0.4f)
                .placeholder(R.drawable.ic_photo_black_48dp)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(iv_pager);
        // Click once to exit!!
        iv_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap closes the screen only when the pager lives in a PhotoPickerActivity that
                // is not already finishing; in any other context it does nothing.
                if (context instanceof PhotoPickerActivity) {
                    if (!((PhotoPickerActivity) context).isFinishing()) {
                        ((PhotoPickerActivity) context).onBackPressed();
                    }
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return paths.size();
    }
}
