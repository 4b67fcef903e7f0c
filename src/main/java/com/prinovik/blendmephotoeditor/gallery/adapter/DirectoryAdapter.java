/*
 * Feeds a ListView-style widget with one row per PhotoDirectory, taken from the list handed to the
 * constructor. getView inflates item_directory only when no recycled view is offered. It stores a
 * DirectoryViewHolder in the view's tag and reuses it on later calls, so findViewById runs once
 * per row view. Each bind loads the directory's cover through Glide and writes its name and photo
 * count.
 */
package com.prinovik.blendmephotoeditor.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.gallery.model.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {

    private List<PhotoDirectory> directories = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;

    public DirectoryAdapter(Context context, List<PhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
        this.inflater = LayoutInflater.from(context);
    }

    public PhotoDirectory getDirectory(int index) {
        return directories.get(index);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int i) {
        return getDirectory(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come straight from PhotoDirectory.hashCode(), so they are only as distinct as
        // that method makes them.
        return directories.get(i).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_directory, parent, false);
            holder = new DirectoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        holder.bind(directories.get(position));
        return convertView;
    }

    private class DirectoryViewHolder {

        public ImageView cover;

        public TextView name;

        public TextView count;

        public DirectoryViewHolder(View view) {
            this.cover = (ImageView) view.findViewById(R.id.iv_dir_cover);
            this.name = (TextView) view.findViewById(R.id.tv_dir_name);
            this.count = (TextView) view.findViewById(R.id.tv_dir_count);
        }

        public void bind(PhotoDirectory directory) {
            // When the context is an Activity that is already finishing, binding stops before
            // Glide.with is called, so no load is tied to a dying Activity. The reused row then
            // keeps whatever it showed before.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            Glide.with(context)
                    .load(directory.getCoverPath())
                    .thumbnail(0.1f)
                    .into(cover);
            name.setText(directory.getName());
            // The count is formatted through the image_count string resource with the size of the
            // directory's photo list; a directory of 12 photos passes 12 as the format argument.
            count.setText(context.getString(R.string.image_count, directory.getPhotos().size()));
        }

    }

}
