/*
 * Runs the photo editing screen: it loads a compressed copy of the image whose path arrives in the
 * launching intent, then lets the user apply tone-curve filters, add drawable stickers from a
 * paged picker, and add text stickers whose colour, font, shadow and wording can be changed. Every
 * text control acts on selectedSticker, which is set when a text sticker is added or clicked and
 * stays null until then. Drawable stickers come from the static InitialCropActivity.stickerList,
 * which StickerLoaderTask refills after each pick so that all selection flags start cleared.
 * Saving captures the layout holding the photo and stickers, scales it, writes it to a file, and
 * opens FinalImageSaveActivity with that path, right away or after an interstitial ad closes.
 * onCreate must bind views before attaching listeners, because the listeners read the bound
 * fields.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;
import utils.AdManager;
import utils.ImageSaver;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import id.zelory.compressor.Compressor;

import dmax.dialog.SpotsDialog;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.model.StickerData;
import lorrerex.mirror.photo.image.editor.collage.stickerview.StickerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

import photo.filter.FilterSelectListener;
import photo.filter.ThumbnailCache;
import photo.filter.ThumbnailItem;
import photo.filter.ThumbnailsAdapter;
import photo.filter.ToneCurvePresets;
import imaging.ToneCurve;
import sticker.DrawableSticker;
import sticker.FontManager;
import sticker.Sticker;
import sticker.TextSticker;
import app.sticker.StickerFragment;

/**
 * Acts as the FilterSelectListener for the filter thumbnail adapter, so a tap on a preview comes
 * back to onFilterSelected here.
 */
public class AddStickerMirrorActivity extends AppCompatActivity implements FilterSelectListener {

    /**
     * Set to this activity in onCreate before anything else reads it; the filter adapter, the
     * image saver and the intents to the result screen use it.
     */
    Activity activity;
    TextSticker textSticker;
    SpotsDialog adLoadingDialog;
    StickerView stickerView;
    /**
     * Target of the colour, shadow, font and edit controls; each of them checks for null first,
     * and with no text sticker yet they either do nothing or show the alert snackbar.
     */
    TextSticker selectedSticker = null;
    /**
     * Adapter position of the last font applied, as a string; an empty string means no font has
     * been chosen yet, and the field is shared across all text stickers.
     */
    String selectedFontPosition = "";
    TextView toolbarTitle, stickerCountText, filterLabel, textLabel, stickerLabel;
    /**
     * Stays null if compression fails in bindViews; filter previews and onFilterSelected both
     * start from this bitmap, so filters never stack on each other.
     */
    Bitmap sourceBitmap;
    LineColorPicker hueColorPicker, colorPicker, shadowColorPicker;
    ImageView photoView,overlayView, filterIcon, stickerIcon, textIcon;
    RecyclerView filterRecyclerView, fontRecyclerView;
    LinearLayoutManager filterLayoutManager, fontLayoutManager;
    LinearLayout captureLayout, stickerCancelButton, stickerConfirmButton,
            stickerPanel, mainPanel, fontOptionsPanel, fontPanel, colorPanel,
            shadowPanel, fontBackLayout, colorBackLayout, shadowBackLayout,
            filterButton, stickerButton, textButton, fontAddButton, fontColorButton,
            fontTypeButton, fontEditButton, fontShadowButton;
    RelativeLayout fontAddContainer, fontColorContainer, fontTypeContainer, textContainer,
            fontEditContainer, fontShadowContainer, filterContainer;
    /**
     * Raw lists of boxed colour ints, filled in setupListeners and then copied into int arrays for
     * the pickers.
     */
    ArrayList hueColors = new ArrayList();
    ArrayList shadeColors = new ArrayList();
    /**
     * Holds the last shadow colour chosen, and the radius slider reapplies it. Until a colour is
     * chosen it holds BG_Color, set in bindViews.
     */
    int textColor;
    /**
     * Shadow radius reused whenever a shadow colour is picked; the seek bar replaces it only while
     * a text sticker is selected.
     */
    int shadowRadius = 2;
    float scaleFactor = 0.0F;
    SeekBar radiusSeekBar;
    /**
     * Builds a fully opaque colour (alpha 255) from hue in degrees and saturation and value in
     * 0..1; for example hsvToColor(120, 1, 1) gives opaque pure green.
     */
    public static int hsvToColor(float hue, float sat, float value) {
        return Color.HSVToColor(255, new float[] { hue, sat, value });
    }
    FontAdapter fontAdapter;
    FontManager fontManager;
    /**
     * Null until an ad loads, and null again after a load failure, a dismissal or a failed show;
     * saveImage picks the ad path only while it is non-null.
     */
    private InterstitialAd interstitialAd;
    Toolbar toolbar;
    Button saveButton;

    ViewPager viewPager;
    /**
     * Written by saveImage before any ad is shown, because the ad dismissal callback reads it to
     * start the result screen.
     */
    String savedImagePath;
    SmartTabLayout tabLayout;

    static {
        // Loads the native library when the class is first initialised, before any instance
        // exists; if the library cannot be loaded, the class cannot be initialised at all.
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * Asks for text for a new text sticker. The dialog bounds the input to 2 to 100 characters and
     * refuses empty input, and pressing Set hands the text to addTextSticker, which also makes the
     * new sticker the selected one.
     */
    private void showTextInputDialog() {

        new MaterialDialog.Builder(this)
                .title("Set Text")
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        | InputType.TYPE_CLASS_TEXT)
                .inputRange(2, 100)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText("Cancel")
                .positiveText("Set")
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        addTextSticker(input.toString());
                    }
                })
                .show();
    }
    /**
     * Finds the views, loads the photo and sets the screen's starting state: main panel shown,
     * sticker panel hidden, filter tab highlighted, and all five text option containers hidden.
     */
    private void bindViews() {
        saveButton =  findViewById(R.id.btn_save);
        photoView = findViewById(R.id.imageView);
        overlayView = findViewById(R.id.imageViewOverlay);
        captureLayout = findViewById(R.id.captureLayout);
        stickerButton = findViewById(R.id.btnSticker);
        textButton = findViewById(R.id.btnText);
        filterButton =findViewById(R.id.btnFilter);
        stickerIcon = findViewById(R.id.imgSticker);
        textIcon = findViewById(R.id.imgText);
        filterIcon = findViewById(R.id.imgFilter);
        stickerLabel = findViewById(R.id.txtSticker);
        textLabel = findViewById(R.id.txtText);
        filterLabel = findViewById(R.id.txtFilter);
        textContainer = findViewById(R.id.rel_text);
        filterContainer = findViewById(R.id.rel_filter);
        stickerCancelButton = findViewById(R.id.stickerCross);
        stickerConfirmButton = findViewById(R.id.stickerCheck);
        stickerCountText = findViewById(R.id.stickerCount);
        mainPanel = findViewById(R.id.mainLayout);
        mainPanel.setVisibility(View.VISIBLE);
        stickerPanel = findViewById(R.id.stickerFullLayout);
        stickerPanel.setVisibility(View.GONE);
        filterRecyclerView = findViewById(R.id.recyclerView_filter);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so filter thumbnails scroll sideways;
        // the font list below uses the same setting.
        filterLayoutManager = new LinearLayoutManager(this, 0, false);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
        stickerView = findViewById(R.id.sticker_view);
        // -1 is the int form of opaque white (0xFFFFFFFF).
        stickerView.setBackgroundColor(-1);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        try {
            // Reads the image path from the intent extras and decodes a copy compressed at quality
            // 50. An IOException is only printed, which leaves sourceBitmap null for every later
            // step.
            sourceBitmap = new Compressor(this).setQuality(50).compressToBitmap(new File(getIntent().getExtras().getString(AppConstants.EXTRA_IMAGE_PATH)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        photoView.setImageBitmap(sourceBitmap);
        // Starts on the filter tab: the first of each triple (filter) gets the hover colours and
        // the filter_btn1 icon, and the other two get the normal ones.
        updateTabColors(R.color.Button_Hover_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color,
                R.color.Button_Hover_Font_Color, R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color,
                R.drawable.filter_btn1, R.drawable.sticker_btn, R.drawable.text_btn);
        // 0 is View.VISIBLE and 8 is View.GONE, so the filter strip shows and the text tools stay
        // hidden.
        setFilterTextVisibility(0, 8);
        hueColorPicker = findViewById(R.id.picker1);
        colorPicker = findViewById(R.id.picker2);
        shadowColorPicker = findViewById(R.id.picker3);
        fontRecyclerView = findViewById(R.id.font_list);
        fontLayoutManager = new LinearLayoutManager(this, 0, false);
        fontRecyclerView.setLayoutManager(fontLayoutManager);
        fontBackLayout = findViewById(R.id.text_font_view_back);
        fontPanel = findViewById(R.id.text_font_view);
        colorBackLayout = findViewById(R.id.text_color_view_back);
        colorPanel = findViewById(R.id.text_color_view);
        shadowBackLayout = findViewById(R.id.text_shadow_view_back);
        shadowPanel = findViewById(R.id.text_shadow_view);
        radiusSeekBar = findViewById(R.id.radiusSeekbar);
        textColor = getResources().getColor(R.color.BG_Color);
        fontOptionsPanel = findViewById(R.id.linearFontView);
        fontAddButton = findViewById(R.id.fontAdd);
        fontColorButton = findViewById(R.id.fontColor);
        fontTypeButton = findViewById(R.id.fontType);
        fontEditButton = findViewById(R.id.fontEdit);
        fontShadowButton = findViewById(R.id.fontShadow);
        fontAddContainer = findViewById(R.id.fontAddRel);
        fontColorContainer = findViewById(R.id.fontColorRel);
        fontTypeContainer = findViewById(R.id.fontTypeRel);
        fontEditContainer = findViewById(R.id.fontEditRel);
        fontShadowContainer = findViewById(R.id.fontShadowRel);
        fontManager = new FontManager(getResources());
        fontAdapter = new FontAdapter(this, fontManager.getFontNames(), fontManager);
        fontRecyclerView.setAdapter(fontAdapter);
        // Hides all five text option containers (8 is View.GONE) until a font button picks one to
        // show.
        setBottomPanelVisibility(8, 8, 8, 8, 8);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                // Only text stickers become the target of the text controls; clicking a drawable
                // sticker leaves selectedSticker as it was. The sticker is passed to
                // stickerView.replace and the view is redrawn.
                if ((sticker instanceof TextSticker)) {
                    AddStickerMirrorActivity.this.stickerView.replace(sticker);
                    selectedSticker = ((TextSticker) sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }
        });
    }
    /**
     * Posts the preview build to the main-thread queue, so it runs after onCreate returns rather
     * than inside it. All eighteen items share the one source bitmap and differ only in their tone
     * curve.
     */
    private void loadFilterPreviews() {
        Context context = getApplication();
        Handler handler = new Handler();
        // Builds one preview per filter preset from the loaded photo
        handler.post(new Runnable() {
            public void run() {
                Bitmap bitmap = sourceBitmap;
                ThumbnailItem tm1 = new ThumbnailItem();
                ThumbnailItem tm2 = new ThumbnailItem();
                ThumbnailItem tm3 = new ThumbnailItem();
                ThumbnailItem tm4 = new ThumbnailItem();
                ThumbnailItem tm5 = new ThumbnailItem();
                ThumbnailItem tm6 = new ThumbnailItem();
                ThumbnailItem tm7 = new ThumbnailItem();
                ThumbnailItem tm8 = new ThumbnailItem();
                ThumbnailItem tm9 = new ThumbnailItem();
                ThumbnailItem tm10 = new ThumbnailItem();
                ThumbnailItem tm11 = new ThumbnailItem();
                ThumbnailItem tm12 = new ThumbnailItem();
                ThumbnailItem tm13 = new ThumbnailItem();
                ThumbnailItem tm14 = new ThumbnailItem();
                ThumbnailItem tm15 = new ThumbnailItem();
                ThumbnailItem tm16 = new ThumbnailItem();
                ThumbnailItem tm17 = new ThumbnailItem();
                ThumbnailItem tm18 = new ThumbnailItem();
                tm1.bitmap = bitmap;
                tm2.bitmap = bitmap;
                tm3.bitmap = bitmap;
                tm4.bitmap = bitmap;
                tm5.bitmap = bitmap;
                tm6.bitmap = bitmap;
                tm7.bitmap = bitmap;
                tm8.bitmap = bitmap;
                tm9.bitmap = bitmap;
                tm10.bitmap = bitmap;
                tm11.bitmap = bitmap;
                tm12.bitmap = bitmap;
                tm13.bitmap = bitmap;
                tm14.bitmap = bitmap;
                tm15.bitmap = bitmap;
                tm16.bitmap = bitmap;
                tm17.bitmap = bitmap;
                tm18.bitmap = bitmap;
                // The cache is static, so it is cleared first; otherwise items from an earlier
                // visit to this screen would pile up ahead of the new ones.
                ThumbnailCache.clear();
                // The first item gets no curve assigned, so it previews the unfiltered photo.
                ThumbnailCache.add(tm1);
                tm2.filter = ToneCurvePresets.lowContrastCurve();
                ThumbnailCache.add(tm2);
                tm3.filter = ToneCurvePresets.fadeCurve();
                ThumbnailCache.add(tm3);
                tm4.filter = ToneCurvePresets.highContrastCurve();
                ThumbnailCache.add(tm4);
                tm5.filter = ToneCurvePresets.shadowCurve();
                ThumbnailCache.add(tm5);
                tm6.filter = ToneCurvePresets.sepiaCurve();
                ThumbnailCache.add(tm6);
                tm7.filter = ToneCurvePresets.coolCurve();
                ThumbnailCache.add(tm7);
                tm8.filter = ToneCurvePresets.punchCurve();
                ThumbnailCache.add(tm8);
                tm9.filter = ToneCurvePresets.softCurve();
                ThumbnailCache.add(tm9);
                tm10.filter = ToneCurvePresets.filmCurve();
                ThumbnailCache.add(tm10);
                tm11.filter = ToneCurvePresets.warmCurve();
                ThumbnailCache.add(tm11);
                tm12.filter = ToneCurvePresets.brightenCurve();
                ThumbnailCache.add(tm12);
                tm13.filter = ToneCurvePresets.moodyCurve();
                ThumbnailCache.add(tm13);
                tm14.filter = ToneCurvePresets.darkenCurve();
                ThumbnailCache.add(tm14);
                tm15.filter = ToneCurvePresets.lightCurve();
                ThumbnailCache.add(tm15);
                tm16.filter = ToneCurvePresets.pastelCurve();
                ThumbnailCache.add(tm16);
                tm17.filter = ToneCurvePresets.crossProcessCurve();
                ThumbnailCache.add(tm17);
                tm18.filter = ToneCurvePresets.dramaticCurve();
                ThumbnailCache.add(tm18);
                // Renders the queued items into thumbnail bitmaps, in the order they were added.
                List thumbs = ThumbnailCache.generateThumbnails(context);
                // Taps on a thumbnail reach onFilterSelected through the activity field, which
                // onCreate set before this runnable could run.
                RecyclerView.Adapter adp = new ThumbnailsAdapter(thumbs, (FilterSelectListener) activity, getApplicationContext());
                filterRecyclerView.setAdapter(adp);
                adp.notifyDataSetChanged();
            }
        });
    }

    /**
     * Uses the custom title view inside the toolbar, so the action bar's own title is blanked; the
     * home arrow is enabled and goes through onOptionsItemSelected.
     */
    private void setupToolbar() {
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        toolbarTitle =  toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.edit_img));
    }

    /**
     * Paints the three bottom tabs in one call. Each argument is a resource id (colour or
     * drawable) in the order filter, sticker, text, for background, label colour and icon; the
     * active tab is passed the hover colours and its "1" icon variant.
     */
    private void updateTabColors(int filterBg, int stickerBg, int textBg, int filterText, int stickerText, int textText, int filterIcon2, int stickerIcon2, int textIcon2) {
        filterButton.setBackgroundColor(getResources().getColor(filterBg));
        stickerButton.setBackgroundColor(getResources().getColor(stickerBg));
        textButton.setBackgroundColor(getResources().getColor(textBg));
        filterLabel.setTextColor(getResources().getColor(filterText));
        stickerLabel.setTextColor(getResources().getColor(stickerText));
        textLabel.setTextColor(getResources().getColor(textText));
        filterIcon.setBackgroundResource(filterIcon2);
        stickerIcon.setBackgroundResource(stickerIcon2);
        textIcon.setBackgroundResource(textIcon2);
    }

    /**
     * Fills the colour palettes and attaches every click, colour and seek bar listener. The fields
     * it uses are bound in bindViews, which must run first.
     */
    private void setupListeners() {

        // Steps hue from 0 to 360 by 10, giving 37 fully saturated colours.
        for (int i = 0; i <= 360; i += 10) {
            this.hueColors.add(hsvToColor(i, 1.0f, 1.0f));
        }
        // Add light colors to the saturation palette
        for (int i = 0; i <= 360; i += 10) {
            this.shadeColors.add(hsvToColor(i, 0.25f, 1.0f));
            this.shadeColors.add(hsvToColor(i, 0.5f, 1.0f));
            this.shadeColors.add(hsvToColor(i, 0.75f, 1.0f));
        }
        // These local arrays share names with the fields, so the fields are reached through this.
        // The shade palette has 111 entries: for each of the 37 hues, saturations 0.25, 0.5 and
        // 0.75 in that order.
        int[] hueColors = new int[this.hueColors.size()];
        int[] shadeColors = new int[this.shadeColors.size()];

        // Populate hue colors
        for (int i = 0; i < hueColors.length; i++) {
            hueColors[i] = (Integer) this.hueColors.get(i);
        }

        // Populate saturation colors
        for (int i = 0; i < shadeColors.length; i++) {
            shadeColors[i] = (Integer) this.shadeColors.get(i);
        }

        // Configure hue palette
        this.hueColorPicker.setColors(hueColors);

        // Configure saturation palette
        this.colorPicker.setColors(shadeColors);

        // Configure shadow palette
        this.shadowColorPicker.setColors(shadeColors);

        // Hue picker listener
        this.hueColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The hue palette and the shade palette both set the text fill colour; whichever
                // was touched last wins.
                if (selectedSticker != null) {
                    selectedSticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });

        // Saturation picker listener
        this.colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (selectedSticker != null) {
                    selectedSticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });

        // Shadow color picker listener
        this.shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (selectedSticker != null) {
                    // Keeps the chosen shadow colour in textColor so a later radius change can
                    // reapply it, and applies it at once with the current radius (2 until the
                    // slider moves).
                    textColor = color;
                    selectedSticker.setTextShadow(shadowRadius, color);
                    stickerView.invalidate();
                }
            }
        });
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    // The radius is stored only while a text sticker is selected; without one,
                    // slider moves are dropped and shadowRadius keeps its old value.
                    shadowRadius = progress;
                    selectedSticker.setTextShadow(shadowRadius, textColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Adds every sticker that was marked as selected in the picker
        this.stickerConfirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Walks every entry of the shared list, which StickerLoaderTask fills with 392.
                for (int i = 0; i < InitialCropActivity.stickerList.size(); i++) {
                    // Each entry's name is used as the drawable resource name; the loader names
                    // them s0 through s391, and each selected one is added as a new drawable
                    // sticker.
                    if (InitialCropActivity.stickerList.get(i).isSelected()) {
                        int id = AddStickerMirrorActivity.this.getResources().getIdentifier(InitialCropActivity.stickerList.get(i).getName(), "drawable", AddStickerMirrorActivity.this.getPackageName());
                        AddStickerMirrorActivity.this.stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(AddStickerMirrorActivity.this.getApplicationContext(), id)));
                    }
                }
                // Closing the picker also rebuilds the list, so every selected flag is cleared
                // before the next visit.
                AddStickerMirrorActivity.this.resetStickerSelection();
            }
        });
        this.stickerCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.resetStickerSelection();
            }
        });


        // Highlights the sticker tab, swaps the main panel for the sticker panel, and builds a
        // fresh ten-page adapter on every tap.
        stickerButton.setOnClickListener(v -> {
            updateTabColors(R.color.Button_Normal_Color, R.color.Button_Hover_Color, R.color.Button_Normal_Color,
                    R.color.Button_Normal_Font_Color, R.color.Button_Hover_Font_Color, R.color.Button_Normal_Font_Color,
                    R.drawable.filter_btn, R.drawable.sticker_btn1, R.drawable.text_btn);
            stickerPanel.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);

            // All ten pages use the same fragment class and differ only by title and position. The
            // tab provider in setupCustomTabs has icons for positions 0 to 9 only, so an eleventh
            // page would make it throw.
            FragmentPagerItems pages = new FragmentPagerItems(this);
            pages.add(FragmentPagerItem.of("Fragment_Sticker1", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker2", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker3", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker4", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker5", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker6", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker7", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker8", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker9", StickerFragment.class));
            pages.add(FragmentPagerItem.of("Fragment_Sticker10", StickerFragment.class));
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
            // Attaching the pager to the SmartTabLayout makes it build one tab per page through
            // the custom tab provider.
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
        });
        this.textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateTabColors(R.color.Button_Normal_Color, R.color.Button_Normal_Color, R.color.Button_Hover_Color,
                        R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color, R.color.Button_Hover_Font_Color,
                        R.drawable.filter_btn, R.drawable.sticker_btn, R.drawable.text_btn1);
                // Swaps the filter strip out (8 is GONE) and shows the text tools (0 is VISIBLE).
                setFilterTextVisibility(8, 0);
            }
        });


        this.filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateTabColors(R.color.Button_Hover_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color,
                        R.color.Button_Hover_Font_Color, R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color,
                        R.drawable.filter_btn1, R.drawable.sticker_btn, R.drawable.text_btn);
                setFilterTextVisibility(0, 8);
            }
        });


        // The colour, shadow and font panels each have a back row that hides the panel and brings
        // back the row of text option buttons; the show methods further down do the reverse.
        this.colorBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.colorPanel.setVisibility(View.GONE);
                AddStickerMirrorActivity.this.fontOptionsPanel.setVisibility(View.VISIBLE);
            }
        });
        this.shadowBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.shadowPanel.setVisibility(View.GONE);
                AddStickerMirrorActivity.this.fontOptionsPanel.setVisibility(View.VISIBLE);
            }
        });

        this.fontBackLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.fontPanel.setVisibility(View.GONE);
                AddStickerMirrorActivity.this.fontOptionsPanel.setVisibility(View.VISIBLE);
            }
        });
        // Each of the five text option buttons opens its tool and then shows only its own
        // container, in the argument order add, colour, font, edit, shadow.
        this.fontAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.showTextInputDialog();
                setBottomPanelVisibility(0, 8, 8, 8, 8);
            }
        });
        this.fontColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.showColorPanel();
                setBottomPanelVisibility(8, 0, 8, 8, 8);
            }
        });
        this.fontTypeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.showFontPanel();
                setBottomPanelVisibility(8, 8, 0, 8, 8);
            }
        });
        this.fontEditButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.showTextEditor();
                setBottomPanelVisibility(8, 8, 8, 0, 8);
            }
        });
        this.fontShadowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.showShadowPanel();
                setBottomPanelVisibility(8, 8, 8, 8, 0);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AddStickerMirrorActivity.this.saveImage();
            }
        });
    }
    /**
     * Edits the selected text sticker in place. The dialog is prefilled with its current text, and
     * on Set the sticker gets the new text, resizeText runs so the sticker fits it, and the view
     * is redrawn. With no sticker selected, only the alert snackbar appears (-1 is
     * Snackbar.LENGTH_SHORT).
     */
    private void showTextEditor() {
        if (selectedSticker == null) {
            Snackbar.make(captureLayout, getString(R.string.alert), -1).show();
        } else {
            new MaterialDialog.Builder(this)
                    .title("Set Text")
                    .inputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS
                            | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                            | InputType.TYPE_CLASS_TEXT)
                    .inputRange(2, 100)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText("Cancel")
                    .positiveText("Set")
                    .input("", selectedSticker.getText().toString(), false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            selectedSticker.setText(input.toString());
                            selectedSticker.resizeText();
                            stickerView.invalidate();
                        }
                    })
                    .show();
        }
    }

    /**
     * Loads the interstitial ad ahead of time so it is ready when the user saves. The ad's
     * callbacks take over opening the result screen on that path.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.google_interstitial_mirror_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                // On the ad path, the result screen opens only here, after the ad
                                // or its failure to show. It relies on savedImagePath having been
                                // set by saveImage.
                                Intent send = new Intent(activity, FinalImageSaveActivity.class);
                                send.putExtra(AppConstants.SAVED_IMAGE_PATH, savedImagePath);
                                startActivity(send);
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                                // The image is already saved, so the result screen opens as it
                                // does after a dismissal.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaves the field null, so saveImage opens the result screen directly.
                        interstitialAd = null;
                    }
                });
    }
    /**
     * Inflates the tab icon row into the tab container and looks up the pager and its
     * SmartTabLayout, which the sticker tab button needs.
     */
    private void setupCustomTabs() {
        ViewGroup root = findViewById(R.id.tab);
        root.addView(LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, root, false));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);
        final LayoutInflater inflater = LayoutInflater.from(tabLayout.getContext());
        tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_icon, container, false);
                // Maps each page position to its own tab icon drawable, from sticker_icon_a for
                // position 0 to sticker_icon_j for position 9.
                switch (position) {
                    case 0:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_a));
                        break;
                    case 1:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_b));
                        break;
                    case 2:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_c));
                        break;
                    case 3:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_d));
                        break;
                    case 4:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_e));
                        break;
                    case 5:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_f));
                        break;
                    case 6:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_g));
                        break;
                    case 7:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_h));
                        break;
                    case 8:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_i));
                        break;
                    case 9:
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.sticker_icon_j));
                        break;
                    default:
                        // Any position outside 0 to 9 throws, so the number of pages added by the
                        // sticker button must stay at ten or fewer.
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return icon;
            }
        });
    }
    /**
     * Captures the photo layout with its stickers, scales it, saves it, and moves on to the result
     * screen. The sticker view is locked during the capture and unlocked again afterwards; any
     * exception on the way is only printed.
     */
    public void saveImage() {
        try {
            if (!stickerView.isLocked()) {
                stickerView.setLocked(true);
            }
            // The drawing cache supplies a bitmap of the layout exactly as it is currently drawn.
            captureLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = captureLayout.getDrawingCache();


            float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            int targetWidth, targetHeight;
            // Captures narrower than 1000 px are scaled so that their longer side becomes 1000 px
            if (bitmap.getWidth() >= 1000) {

                targetWidth = bitmap.getWidth();
                targetHeight = bitmap.getHeight();
            } else {
                // For example, a 720×1600 capture has ratio 0.45 and becomes 450×1000, and a
                // 720×1280 capture becomes round(562.5) = 563 wide by 1000 high.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    targetWidth = Math.round(1000 * ratio);
                    targetHeight = 1000;
                } else {
                    // For example, an 800×600 capture has ratio 1.333 and becomes 1000×750; a
                    // square 900×900 capture also takes this branch and becomes 1000×1000.
                    targetHeight = Math.round(1000 / ratio);
                    targetWidth = 1000;
                }
            }
            Matrix matrix = new Matrix();
            // The scale factors are target size over source size per axis, so a capture 1000 or
            // more pixels wide is copied at scale 1.
            matrix.postScale((float) targetWidth / (float) bitmap.getWidth(), (float) targetHeight / (float) bitmap.getHeight());
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The path is stored before the ad is shown, because the dismissal callback starts the
            // result screen with it.
            savedImagePath = ImageSaver.saveBitmap(activity, resizedBitmap, getResources().getString(R.string.save_image_name2));
            // On the ad path this only shows the ad; the ad's dismissal or failure callback starts
            // the result screen later.
            if (interstitialAd != null) {
                showAdThenSave();
            } else {
                try {
                    Intent send = new Intent(activity, FinalImageSaveActivity.class);
                    send.putExtra(AppConstants.SAVED_IMAGE_PATH, savedImagePath);
                    startActivity(send);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            // This runs on both paths, even after finish has been called on the direct path, so
            // the sticker view is left unlocked in every case.
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the preview from sourceBitmap each time, so only the latest filter shows. The
     * copy is always 700×700 pixels, and the unfiltered photo in the main view is replaced by the
     * result.
     */
    @Override
    public void onFilterSelected(ToneCurve toneCurve) {
        photoView.setImageBitmap(toneCurve.apply(Bitmap.createScaledBitmap(sourceBitmap, 700, 700, false)));
    }
    /**
     * Each argument is a View visibility constant (0 VISIBLE, 8 GONE) for the containers add,
     * colour, font, edit and shadow, in that order.
     */
    public void setBottomPanelVisibility(int add, int color, int font, int edit, int shadow) {
        fontAddContainer.setVisibility(add);
        fontColorContainer.setVisibility(color);
        fontTypeContainer.setVisibility(font);
        fontEditContainer.setVisibility(edit);
        fontShadowContainer.setVisibility(shadow);
    }
    /**
     * Takes visibility constants for the filter strip and the text tools; callers always pass one
     * 0 and one 8.
     */
    public void setFilterTextVisibility(int filterOn, int textOn) {
        filterContainer.setVisibility(filterOn);
        textContainer.setVisibility(textOn);
    }
    /**
     * Swaps the text option row for the colour palettes; colorBackLayout reverses it.
     */
    public void showColorPanel() {
        colorPanel.setVisibility(View.VISIBLE);
        fontOptionsPanel.setVisibility(View.GONE);
    }

    /**
     * Shows a loading dialog that cannot be cancelled, then shows the ad after one second. The
     * file has already been written by saveImage at this point.
     */
    public void showAdThenSave() {
        if (interstitialAd != null) {
            adLoadingDialog.setCanceledOnTouchOutside(false);
            adLoadingDialog.setCancelable(false);
            adLoadingDialog.show();
            // The handler posts to the main thread, so the dialog is dismissed and the ad shown
            // there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppConstants.dismissDialog(adLoadingDialog);
                    interstitialAd.show(AddStickerMirrorActivity.this);
                }
            }, 1000L);
        }
    }
    /**
     * Builds a text sticker on a transparent background and sizes it with resizeText before adding
     * it, so it arrives already sized for its text.
     */
    public void addTextSticker(String text) {
        Drawable brush = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
        textSticker = new TextSticker(getApplicationContext());
        textSticker.setDrawable(brush);
        textSticker.setText(text);
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
        // Makes the new sticker the target of the colour, font, shadow and edit controls right
        // away.
        selectedSticker = textSticker;
    }
    public void showShadowPanel() {
        shadowPanel.setVisibility(View.VISIBLE);
        fontOptionsPanel.setVisibility(View.GONE);
    }
    /**
     * Shows the running selection count in the sticker panel header; resetStickerSelection puts it
     * back to "0".
     */
    public void setStickerCount(String count) {
        stickerCountText.setText(count);
    }
    /**
     * Returns from the sticker picker to the main panel and resets the count shown and the shared
     * selected count to zero.
     */
    public void resetStickerSelection() {
        stickerPanel.setVisibility(View.GONE);
        mainPanel.setVisibility(View.VISIBLE);
        stickerCountText.setText("0");
        InitialCropActivity.selectedCount = 0;
        // Reloads the list, which clears it and refills it with unselected entries, so no pick
        // carries over to the next visit.
        new StickerLoaderTask().execute();
    }
    /**
     * Swaps the text option row for the font list; fontBackLayout reverses it.
     */
    public void showFontPanel() {
        fontPanel.setVisibility(View.VISIBLE);
        fontOptionsPanel.setVisibility(View.GONE);
    }
    /**
     * With the sticker panel hidden, back asks whether to leave the screen; with the picker open,
     * back only closes the picker and drops its selection.
     */
    @Override
    public void onBackPressed() {
        if (stickerPanel.getVisibility() == View.GONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("You have unsaved changes, do you want to exit and return to the previous screen?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    AddStickerMirrorActivity.this.finish();
                    AddStickerMirrorActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            // The dialog cannot be cancelled by back or an outside touch, so only Yes or No closes
            // it.
            builder.setCancelable(false);
            builder.show();
            return;
        }
        resetStickerSelection();
    }

    /**
     * The loading dialog and the activity field are set first because later steps read them.
     * Listeners need the views that bindViews finds, and the sticker tab needs the pager that
     * setupCustomTabs finds before its first tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sticker_mirror);

        // Built once and reused by showAdThenSave.
        adLoadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        activity = this;

        setupToolbar();
        bindViews();
        setupListeners();
        loadFilterPreviews();
        setupCustomTabs();
        // Fills the shared sticker list on a background thread, so it may still be filling while
        // the screen first appears.
        new StickerLoaderTask().execute();


        // With ads turned off, interstitialAd stays null and saving goes straight to the result
        // screen.
        if (AdManager.getInstance(this).isAdEnabled()) {
            loadInterstitialAd();
        }
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so it gets the same exit prompt; other
     * items are left unhandled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Unlocks the sticker view each time the screen comes back, so stickers can be edited again
     * even if a save left it locked.
     */
    @Override
    protected void onResume() {
        if (stickerView != null) {
            stickerView.setLocked(false);
        }
        super.onResume();
    }



    /**
     * Rebuilds the shared sticker list: onPreExecute clears it on the main thread, then
     * doInBackground adds entries on a worker thread.
     */
    public class StickerLoaderTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The clearing happens on the main thread before the background step starts, so a
            // reload never adds onto the old entries.
            InitialCropActivity.stickerList.clear();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            return loadStickers(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoadFinished(result);
        }

        /**
         * Adds entries named s0 through s391, 392 in all, each unselected. If adding throws, the
         * error is reported to Crashlytics and loading stops, leaving the list partly filled.
         */
        protected Void loadStickers(String... params) {
            int i = 0;
            while (i <= 391) {
                try {
                    InitialCropActivity.stickerList.add(new StickerData("s" + i, false));
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return null;
                }
            }
            return null;
        }

        /**
         * Hands the result to AsyncTask's own onPostExecute and does nothing else.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Lists font names, each drawn in its own typeface. Tapping a row applies that font to the
     * selected text sticker and moves the selection border to that row.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        FontManager fontManager;
        LayoutInflater inflater;
        List<String> fontNames;
        Context context;

        public FontAdapter(Context context, List<String> list, FontManager manager) {
            inflater = LayoutInflater.from(context);
            fontManager = manager;
            this.context = context;
            fontNames = list;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder fontViewHolder, int i) {
            fontViewHolder(fontViewHolder, i);
        }

        /**
         * Shows the border only on the row whose position equals selectedFontPosition, and sets a
         * click listener that captures this bind's position.
         */
        public void fontViewHolder(FontViewHolder fontViewHolder, final int i) {
            // The empty check comes first so that parseInt is never called on an empty string
            // before any font has been chosen.
            if (selectedFontPosition.equals("") || i != Integer.parseInt(selectedFontPosition)) {
                fontViewHolder.selectionBorder.setVisibility(View.GONE);
            } else {
                fontViewHolder.selectionBorder.setVisibility(View.VISIBLE);
            }
            fontViewHolder.fontNameView.setTypeface(fontManager.getTypeface(fontNames.get(i)));
            fontViewHolder.fontNameView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (selectedSticker == null) {
                       Snackbar.make(captureLayout,getString(R.string.alert), -1).show();
                    } else {
                        // For example, tapping row 3 stores "3", and the rebind below shows the
                        // border on row 3 only.
                        selectedFontPosition = String.valueOf(i);
                        selectedSticker.setTypeface(fontManager.getTypeface(fontNames.get(i)));
                        stickerView.invalidate();
                        // Rebinds every row, which hides the old border and shows the new one.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Caches the font name text view and the selection border view for one row.
         */
        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontNameView;
            RelativeLayout selectionBorder;

            public FontViewHolder(View view) {
                super(view);
                fontNameView = view.findViewById(R.id.textView);
                selectionBorder = view.findViewById(R.id.border);
            }
        }

        /**
         * One row for each font name that the FontManager supplied.
         */
        @Override
        public int getItemCount() {
            return fontNames.size();
        }

    }

}
