/*
 * Builds one of four text-styling tabs, chosen by pager position, and applies each choice at once
 * to an EditText looked up in the host activity. Tab 1 lists fonts. Tab 2 sets text and background
 * opacity and colour, plus a toggle that turns the background on and off. Tab 3 picks a shadow
 * preset from a discrete slider and a shadow colour; tab 0 shows an empty layout. Choices are
 * stored in public static fields that outlive the fragment instance. Static helpers restyle a
 * given EditText and switch it and the soft keyboard between editable and not. Opacity is kept as
 * a percentage 0 to 100 and scaled to alpha 0 to 255.
 */
package com.prinovik.blendmephotoeditor.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.etiennelawlor.discreteslider.library.ui.DiscreteSlider;
import com.etiennelawlor.discreteslider.library.utilities.DisplayUtility;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.prinovik.blendmephotoeditor.util.AppConstants;
import com.prinovik.blendmephotoeditor.R;
import com.prinovik.blendmephotoeditor.adapter.ColorAdapter;
import com.prinovik.blendmephotoeditor.adapter.FontAdapter;
import com.prinovik.blendmephotoeditor.model.Rgb;
import com.prinovik.blendmephotoeditor.stickerview.FontManager;
import com.prinovik.blendmephotoeditor.util.PresetLists;
import com.prinovik.blendmephotoeditor.util.RecyclerItemListener;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class TextFragment extends Fragment {

    /**
     * bgMode 0 means bgColor holds a colour value; any other bgMode makes the toggle treat bgColor
     * as a drawable resource id and tile it. Opacities are percentages.
     */
    public static int textColor, shadowColor = R.color.colorAccent,bgColor, bgOpacity = 100, textOpacity = 100, bgMode = 1, textColorMode = 1;
    public static int shadowRadius = 2, shadowDx = 2, shadowDy = 2;
    public static boolean bgEnabled;
    public static Typeface currentFont;
    /**
     * Static reference to tab 2's toggle; it stays null until that tab's view is built, which is
     * why applyTextStyle checks it.
     */
    public static ToggleButton bgToggle;
    int tabIndex;
    public static FontAdapter fontAdapter;
    /**
     * Index into shadowOptions of the current preset, also the tick label that is shown; the
     * default 4 is the preset (8, 6, 0).
     */
    int shadowIndex = 4;
    /**
     * Used as is when the tab position is outside 0 to 3.
     */
    int layoutId = R.layout.fragment_empty; //default layout_id
    List<String> fontNames;
    LinearLayoutManager fontLayoutManager;
    RecyclerView fontList;
    FontManager fontManager;
    EditText textInput;
    DiscreteSlider shadowSlider;
    RelativeLayout tickLabelLayout;
    ArrayList<Rgb> shadowOptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because onViewCreated uses it again to decide which controls to wire.
        tabIndex = FragmentPagerItem.getPosition(getArguments());

        switch (tabIndex) {
            case 0:
                layoutId = R.layout.fragment_empty;
                break;
            case 1:
                layoutId = R.layout.fragment_text1;
                break;
            case 2:
                layoutId = R.layout.fragment_text2;
                break;
            case 3:
                layoutId = R.layout.fragment_text3;
                break;
        }

        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The text field is part of the activity's layout, not this fragment's. All listeners
        // below assume it was found, because textInput stays null when the view is missing or is
        // not an EditText.
        View inputView = getActivity().findViewById(R.id.addTxtEditText);
        if (inputView instanceof EditText)
            textInput = (EditText) inputView;


        // Tab 0 gets no wiring because its layout is empty.
        if (tabIndex == 1) {
            setupFontPicker(view);
        }
        if (tabIndex == 2) {
            setupOpacityAndColors(view);
        }
        if (tabIndex == 3) {
            setupShadow(view);
        }

    }

    public void setupFontPicker(View view) {

        // currentFont is reset to the default font each time this tab is built, before any font is
        // picked.
        currentFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Sail-Regular.otf");

        fontList = (RecyclerView) view.findViewById(R.id.recyclerViewFont);

        fontLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        fontList.setLayoutManager(fontLayoutManager);

        fontManager = new FontManager(getActivity().getResources());

        fontNames = fontManager.getFontNames();

        fontAdapter = new FontAdapter(getActivity(), fontNames, fontManager);
        fontList.setAdapter(fontAdapter);

        fontList.addOnItemTouchListener(new RecyclerItemListener(getActivity(), new RecyclerItemListener.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int i) {

                // i is the touched row, and the same index is used into fontNames and the
                // adapter's highlight.
                if (fontNames != null && fontNames.size() > 0) {
                    Typeface typeface = fontManager.getTypeface(fontNames.get(i));
                    fontAdapter.setSelectedPosition(i);
                    currentFont = typeface;
                    textInput.setTypeface(typeface);
                }
            }
        }));
    }


    public void setupOpacityAndColors(View view) {
        bgToggle = (ToggleButton) view.findViewById(R.id.toggleButton);

        bgToggle.setToggleOff();
        bgToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                bgEnabled = on;
                if (!bgEnabled) {
                    textInput.setBackgroundColor(0);
                } else {
                    // A flat colour for mode 0; otherwise the resource named by bgColor is decoded
                    // and repeated along both axes.
                    if (bgMode == 0)
                        textInput.setBackgroundColor(bgColor);
                    else {
                        BitmapDrawable tile = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), bgColor));
                        tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        textInput.setBackgroundDrawable(tile);
                    }
                }
                // Alpha is set again after every background swap because each new drawable starts
                // fully opaque. For example, bgOpacity 50 gives round(127.5) = 128.
                textInput.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
            }
        });

        //----TEXT OPACITY----
        SeekBar textOpacitySeekbar = (SeekBar) view.findViewById(R.id.textOpacitySeekbar);
        TextView opacityLabel = (TextView) view.findViewById(R.id.txtOpacity);
        textOpacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityLabel.setText(String.valueOf(progress));
                textOpacity = progress;
                // withAlpha keeps the current colours and changes only their alpha. The hint is
                // built from the text colours too, so it takes on the text colour. For example,
                // progress 40 gives alpha 102.
                textInput.setTextColor(textInput.getTextColors().withAlpha(Math.round(progress / 100f * 255)));
                textInput.setHintTextColor(textInput.getTextColors().withAlpha(Math.round(progress / 100f * 255)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //----TEXT BACKGROUND OPACITY----
        SeekBar bgOpacitySeekbar = (SeekBar) view.findViewById(R.id.textOpacityBGSeekbar);
        final TextView bgOpacityLabel = (TextView) view.findViewById(R.id.bgOpacity);
        bgOpacitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgOpacity = progress;
                bgOpacityLabel.setText(String.valueOf(progress));
                // Changes the alpha of whichever background is current; a later toggle or colour
                // pick sets the alpha again from bgOpacity.
                textInput.getBackground().setAlpha(Math.round(progress / 100f * 255));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //---TEXT COLOR---
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), PresetLists.getColorPalette(), 1);
        Gallery colorGallery = (Gallery) view.findViewById(R.id.recyclerViewTxtColor);
        colorGallery.setAdapter(colorAdapter);
        colorGallery.setSelection(0);
        colorGallery.setSpacing(1);
        colorGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Records that textColor now holds a palette colour value.
                textColorMode = 0;
                textColor = PresetLists.getColorPalette().get(i);
                textInput.setTextColor(PresetLists.getColorPalette().get(i));
                // setTextColor with the raw palette colour resets the alpha, so the stored
                // textOpacity is applied again in a second step; the hint follows the same two
                // steps.
                textInput.setTextColor(textInput.getTextColors().withAlpha(Math.round(textOpacity / 100f * 255)));
                textInput.setHintTextColor(PresetLists.getColorPalette().get(i));
                textInput.setHintTextColor(textInput.getTextColors().withAlpha(Math.round(textOpacity / 100f * 255)));
                colorAdapter.setSelectedPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //---TEXT BACKGROUND COLOR---
        final ColorAdapter colorBGAdapter = new ColorAdapter(getActivity(), PresetLists.getColorPalette(), 1);
        Gallery colorBGGallery = (Gallery) view.findViewById(R.id.recyclerViewTxtBGColor);
        colorBGGallery.setAdapter(colorBGAdapter);
        colorBGGallery.setSelection(2);
        colorBGGallery.setSpacing(1);

        colorBGGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any palette pick switches the background to flat-colour mode. The colour is
                // stored either way but drawn right away only while the toggle is on.
                bgMode = 0;
                bgColor = PresetLists.getColorPalette().get(i);
                if (bgEnabled) {
                    textInput.setBackgroundColor(bgColor);
                    textInput.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
                }
                colorBGAdapter.setSelectedPosition(i);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void setupShadow(View view) {
        shadowSlider = (DiscreteSlider) view.findViewById(R.id.discreteSlider);
        tickLabelLayout = (RelativeLayout) view.findViewById(R.id.tickMarkLabelsRelativeLayout);

        // Shadow presets as radius, dx, dy
        shadowOptions.add(new Rgb(0, -20, -20));
        // Presets are indexed by slider position, so each entry matches the tick label with the
        // same index.
        shadowOptions.add(new Rgb(8, 0, 0));
        shadowOptions.add(new Rgb(8, 0, -6));
        shadowOptions.add(new Rgb(8, 6, -6));
        shadowOptions.add(new Rgb(8, 6, 0));
        shadowOptions.add(new Rgb(8, 6, 6));
        shadowOptions.add(new Rgb(8, 0, 6));
        shadowOptions.add(new Rgb(8, -6, 6));
        shadowOptions.add(new Rgb(8, -6, 0));
        shadowOptions.add(new Rgb(8, -6, -6));

        shadowSlider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
            @Override
            public void onPositionChanged(int progress) {
                // progress indexes the list directly, so the slider must not have more positions
                // than the ten presets. For example, progress 5 gives radius 8, dx 6, dy 6.
                shadowRadius = shadowOptions.get(progress).getRed();
                shadowDx = shadowOptions.get(progress).getGreen();
                shadowDy = shadowOptions.get(progress).getBlue();
                shadowIndex = progress;
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                // Only the label at the chosen position stays visible, and every label gets the
                // new shadow drawn in the Stroke colour.
                int childCount = tickLabelLayout.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    TextView tv = (TextView) tickLabelLayout.getChildAt(i);

                    if (i == progress) {
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.INVISIBLE);
                    }
                    tv.setShadowLayer(shadowRadius, shadowDx, shadowDy, getResources().getColor(R.color.Stroke));
                }
            }
        });

        // Label positions need the layout's measured width, so they are added after the first
        // layout pass. The listener removes itself first so the labels are added only once.
        tickLabelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tickLabelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                addTickLabels();
            }
        });



        //---SHADOW COLOR---
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), PresetLists.getColorPalette(), 1);
        Gallery colorGallery = (Gallery) view.findViewById(R.id.recyclerViewTxtShadow);
        colorGallery.setAdapter(colorAdapter);
        colorGallery.setSelection(1);
        colorGallery.setSpacing(1);
        colorGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Stored for later setShadowLayer calls on this field, which reuse the current
                // radius and offsets.
                shadowColor = PresetLists.getColorPalette().get(i);
                textInput.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                colorAdapter.setSelectedPosition(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Makes the field focusable and editable, then toggles the soft keyboard with SHOW_FORCED and
     * gives the field focus.
     */
    public static void enableEditing(InputMethodManager inputMethodManager, EditText editText) {
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setFocusableInTouchMode(true);
        editText.setClickable(true);
        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Reverses enableEditing: hides the keyboard for the field's window and drops focus.
     */
    public static void disableEditing(InputMethodManager inputMethodManager, EditText editText) {
        editText.setFocusable(false);
        editText.setEnabled(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Resets the shared state to its starting style. The background flag and toggle go off, the
     * hint turns white, the shadow becomes a fixed 8/6/6 black, the cursor moves to the end and
     * the default font is set. The stored shadow fields are left unchanged.
     */
    public static void applyTextStyle(EditText textInput, Activity activity) {
        bgEnabled = false;
        if (bgToggle != null)
            bgToggle.setToggleOff();
        textInput.setHintTextColor(Color.WHITE);
        textInput.setShadowLayer(8, 6, 6, Color.BLACK);
        textInput.setSelection(textInput.length());
        textInput.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Sail-Regular.otf"));

        if (!bgEnabled)
            textInput.setBackgroundColor(Color.TRANSPARENT);
        else {
            if (bgMode == 0)
                textInput.setBackgroundColor(bgColor);
            else {
                BitmapDrawable tile = new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), bgColor));
                tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                textInput.setBackgroundDrawable(tile);
            }
        }
        // The stored opacity is applied even to the transparent background, so a later background
        // change starts from the same alpha scaling.
        textInput.getBackground().setAlpha(Math.round(bgOpacity / 100f * 255));
    }


    /**
     * Places one label per slider tick, centred over it, in the overlay layout.
     */
    private void addTickLabels() {
        int tickMarkCount = shadowSlider.getTickMarkCount();
        float tickMarkRadius = shadowSlider.getTickMarkRadius();
        int width = tickLabelLayout.getMeasuredWidth();
        int tickMarkEndPadding = DisplayUtility.dp2px(getContext(), 32);
        int textViewEndPadding = DisplayUtility.dp2px(getContext(), 32);
        // Usable span is the width minus both 32dp paddings and one tick diameter. For example,
        // width 1000px at 3x density with radius 6 gives 1000 - 192 - 12 = 796. With 10 ticks,
        // delta is 796 / 9 = 88. At least two ticks are needed, or the division by (count - 1)
        // fails.
        int distance = width - (textViewEndPadding + tickMarkEndPadding) - (int) (tickMarkRadius + tickMarkRadius);
        int delta = distance / (tickMarkCount - 1);
        // Ten entries, so the loop needs tickMarkCount to be 10 or less.
        String[] tickLabels = {"A", "A", "A", "A", "A", "A", "A", "A", "A", "A"};

        int relativeLayoutParamsWidth = DisplayUtility.dp2px(getContext(), 40);

        for (int i = 0; i < tickMarkCount; i++) {
            TextView tv = new TextView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(relativeLayoutParamsWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv.setText(tickLabels[i]);
            tv.setTextColor(getResources().getColor(R.color.Stroke));
            tv.setTextSize(35f);
            tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), AppConstants.fontPath));
            tv.setGravity(Gravity.CENTER);

            // Labels preview the current preset, so every label gets the same shadow and only the
            // one at shadowIndex is visible.
            shadowRadius = shadowOptions.get(shadowIndex).getRed();
            shadowDx = shadowOptions.get(shadowIndex).getGreen();
            shadowDy = shadowOptions.get(shadowIndex).getBlue();

            if(i == shadowIndex)
            {
                tv.setVisibility(View.VISIBLE);
            }
            else
            {
                tv.setVisibility(View.INVISIBLE);
            }

            tv.setShadowLayer(shadowRadius, shadowDx, shadowDy, Color.WHITE);
            // The left margin centres the 40dp label on tick i: padding + i*delta + radius - half
            // the label width. With the numbers above, i = 2 gives 96 + 176 + 6 - 60 = 218px.
            lp.setMargins(tickMarkEndPadding + i * delta + (int) tickMarkRadius - relativeLayoutParamsWidth / 2, 0, 0, 0);
            tv.setLayoutParams(lp);
            tickLabelLayout.addView(tv);
        }
    }


}
