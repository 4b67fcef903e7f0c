/*
 * Shows a grid of numbered sticker drawables for one pager tab and lets the user toggle their
 * selection in the shared static StickerSelection list. The tab position picks an inclusive number
 * range in loadCategory. StickerLoadTask fills stickerNames with "s" plus each number in the
 * background, then binds a fresh StickerAdapter on the UI thread. Both cell drawing and click
 * handling find the sticker's entry in StickerSelection.stickers by matching names. A click flips
 * isSelected, moves StickerSelection.selectedCount (at most 10), sends the new count to the host
 * activity and redraws the grid.
 */
package com.prinovik.blendmephotoeditor.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.multipip.CollageEditingActivity;
import com.prinovik.blendmephotoeditor.ui.blend.BlendActivity;
import com.prinovik.blendmephotoeditor.ui.editor.EditorActivity;
import com.prinovik.blendmephotoeditor.ui.mirror.MirrorActivity;
import com.prinovik.blendmephotoeditor.util.StickerSelection;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {

    /**
     * Grid position i maps to names.get(i), so position order is the order in which
     * StickerLoadTask added the names.
     */
    public class StickerAdapter extends BaseAdapter {

        ArrayList<String> names;
        LayoutInflater inflater;
        List<Integer> unusedIds = new ArrayList<>();
        Context context;

        public StickerAdapter(Context context, ArrayList<String> names) {

            // The adapter keeps the caller's list object, so later clears or additions to
            // stickerNames change what getCount reports.
            this.names = names;
            inflater = LayoutInflater.from(context);
            this.context = context;

        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the sticker name; callers needing the name read the
            // list directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View v = inflater.inflate(R.layout.adapter_sticker, viewGroup, false);

            ViewHolder holder = new ViewHolder();

            holder.imageView = (ImageView) v.findViewById(R.id.sticker_img);

            // Linear scan of the shared selection list for the entry with this cell's name. The
            // first match picks the highlight or plain background. If no entry has the name, the
            // cell keeps the layout's own background.
            for (int k = 0; k < StickerSelection.stickers.size(); k++) {
                if (StickerSelection.stickers.get(k).getName().equals(names.get(i))) {
                    if (StickerSelection.stickers.get(k).isSelected()) {
                        holder.imageView.setBackgroundResource(R.color.Sticker_Selected_Color);
                    } else {
                        holder.imageView.setBackgroundResource(R.color.Sticker_BG_Color);
                    }
                    break;
                }
            }

            // The drawable is resolved by name at run time, e.g. position 0 of category 1 gives
            // "s81". getIdentifier returns 0 when no drawable has that name.
            int  resId = getResources().getIdentifier(names.get(i), "drawable", getActivity().getPackageName());
            Glide.with(getActivity())
                    .load(Integer.valueOf(resId))
                    .into(holder.imageView);

            return v;

        }

        private class ViewHolder {
            ImageView imageView;
        }
    }

    GridView stickerGrid;

    StickerAdapter stickerAdapter;

    ArrayList<String> stickerCache;

    /**
     * Inclusive bounds written by loadCategory and read by StickerLoadTask; they keep their last
     * values between calls.
     */
    int endIndex = 0, startIndex = 0;

    /**
     * Shared between the load task, which fills it, the adapter, which draws from it, and the
     * click listener, which reads names by position.
     */
    ArrayList<String> stickerNames = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager tab position doubles as the category id passed to loadCategory.
        int catId = FragmentPagerItem.getPosition(getArguments());

        stickerGrid = (GridView) view.findViewById(R.id.gridView);

        loadCategory(catId);

        stickerCache = new ArrayList<>();

        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the grid position, so stickerNames.get(i) is the clicked sticker's name;
                // the loop stops at the first entry with that name.
                for (int k = 0; k < StickerSelection.stickers.size(); k++) {
                    if (StickerSelection.stickers.get(k).getName().equals(stickerNames.get(i))) {
                        if (StickerSelection.stickers.get(k).isSelected()) {
                            StickerSelection.stickers.get(k).setSelected(false);
                            // Deselecting always lowers the count; the 10 limit is checked only
                            // when selecting.
                            StickerSelection.selectedCount--;

                            // Only these four host activity types get the new count, passed as a
                            // string; any other host keeps its old display.
                            if (getActivity() instanceof EditorActivity) {
                                ((EditorActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));
                            } else if (getActivity() instanceof MirrorActivity) {
                                ((MirrorActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));
                            } else if (getActivity() instanceof BlendActivity) {
                                ((BlendActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));

                            } else if (getActivity() instanceof CollageEditingActivity) {
                                ((CollageEditingActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));


                            }

                            // Redraws the cells so getView picks up the changed isSelected flag as
                            // a new background colour.
                            stickerAdapter.notifyDataSetChanged();
                            return;
                        } else {

                            // Compared with equality, so the cap holds only while every change to
                            // selectedCount goes through single steps like these.
                            if(StickerSelection.selectedCount == 10)
                            {
                                Toast.makeText(getActivity(), "Can't select more than 10 sticker.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            StickerSelection.stickers.get(k).setSelected(true);
                            StickerSelection.selectedCount++;

                            if (getActivity() instanceof EditorActivity) {
                                ((EditorActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));
                            } else if (getActivity() instanceof MirrorActivity) {
                                ((MirrorActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));
                            } else if (getActivity() instanceof BlendActivity) {
                                ((BlendActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));

                            } else if (getActivity() instanceof CollageEditingActivity) {
                                ((CollageEditingActivity) getActivity()).setStickerCount(String.valueOf(StickerSelection.selectedCount));
                            }

                            stickerAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        });

    }

    // Each category maps to a range of numbered sticker drawables
    public void loadCategory(int id) {

        // Cleared before the new range is chosen; onPreExecute clears it again before the
        // background loop runs.
        stickerNames.clear();

        // Each id picks an inclusive range. For example, id 1 gives 81 to 105, which is 25
        // stickers named "s81" to "s105". An id outside 0 to 9 leaves the previous bounds in
        // place.
        if (id == 0) {
            startIndex = 1;
            endIndex = 80;
        }
        if (id == 1) {
            startIndex = 81;
            endIndex = 105;
        }
        if (id == 2) {
            startIndex = 106;
            endIndex = 169;
        }
        if (id == 3) {
            startIndex = 170;
            endIndex = 234;
        }
        if (id == 4) {
            startIndex = 235;
            endIndex = 283;
        }

        if (id == 5) {
            startIndex = 284;
            endIndex = 307;
        }
        if (id == 6) {
            startIndex = 308;
            endIndex = 319;
        }
        if (id == 7) {
            startIndex = 320;
            endIndex = 339;
        }
        if (id == 8) {
            startIndex = 340;
            endIndex = 371;
        }
        if (id == 9) {
            startIndex = 372;
            endIndex = 391;
        }

        // Each call starts a new task instance, because an AsyncTask can be executed only once.
        new StickerLoadTask().execute();
    }

    /**
     * doInBackground builds the name list off the UI thread; onPostExecute binds it to the grid on
     * the UI thread.
     */
    public class StickerLoadTask extends AsyncTask<String, Void, Void> {


        protected Void loadStickerNames(String params[]) {
            try {
                // Bounds are inclusive, so the list holds endIndex - startIndex + 1 names.
                for (int i = startIndex; i <= endIndex; i++) {
                    stickerNames.add("s" + i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showStickers(Void result) {
            // A fragment that has left its activity in the meantime has no grid to fill.
            if (getActivity() == null) {
                return;
            }
            // A new adapter wraps the same stickerNames list on every load, replacing whatever
            // adapter the grid had.
            stickerAdapter = new StickerAdapter(getActivity(), stickerNames);
            stickerGrid.setAdapter(stickerAdapter);
            super.onPostExecute(result);
        }

        // This is run in a background thread

        @Override
        protected Void doInBackground(String... params) {
            return loadStickerNames(params);
        }

        // This is run in the UI when the background thread is finished
        @Override
        protected void onPostExecute(Void result) {
            showStickers(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the list is empty when the loop
            // starts adding names.
            stickerNames.clear();
            super.onPreExecute();
        }
    }
}
