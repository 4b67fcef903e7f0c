/*
 * Shows each font name as a centred 48 dp row, written in the typeface that FontManager returns
 * for that name. selectedPosition starts at -1, so no row is highlighted until setSelectedPosition
 * is called. Binding paints the matching row in Button_Selected_Color and every other row
 * transparent. Rows are built in code rather than inflated, so FontHolder keeps the TextView
 * itself.
 */
package com.prinovik.blendmephotoeditor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.stickerview.FontManager;

import java.util.List;

/**
 * One row per font, each name written in its own typeface; the selected row is highlighted.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    private final Activity activity;
    private final List<String> names;
    private final FontManager fontManager;
    /**
     * -1 matches no adapter position, so no row is highlighted at first.
     */
    private int selectedPosition = -1;

    public FontAdapter(Activity activity, List<String> names, FontManager fontManager) {
        this.activity = activity;
        this.names = names;
        this.fontManager = fontManager;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh clears the old highlighted row and paints the new one.
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(activity);
        // Row height in pixels from the display density: at density 3.0 this is 144 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setGravity(Gravity.CENTER);
        // The one-argument setTextSize reads the value in scaled pixels (sp).
        row.setTextSize(22);
        return new FontHolder(row);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        String name = names.get(position);
        holder.name.setText(name);
        holder.name.setTypeface(fontManager.getTypeface(name));
        holder.name.setTextColor(Color.WHITE);
        // Both branches set a colour, so a recycled row loses any highlight it had at its old
        // position.
        holder.name.setBackgroundColor(position == selectedPosition
                ? activity.getResources().getColor(R.color.Button_Selected_Color) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView name;

        FontHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
