/*
 * Loads a photo whose path arrives as an intent extra and shows it under a StickerView. The user
 * can then apply tone-curve filters, pick overlay images, add drawable stickers from a paged
 * picker and add text stickers with colour, font and shadow. onCreate wires views, listeners,
 * filter previews and tabs, fills the shared sticker list and, when ads are enabled, loads an
 * interstitial. selectedSticker is the single target of every text edit, and
 * InitialCropActivity.stickerList is rebuilt by StickerLoadTask and read by the picker's check
 * button. Saving captures captureLayout, rescales it, writes it with ImageSaver and opens
 * FinalImageSaveActivity, either at once or after the interstitial is dismissed.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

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

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import id.zelory.compressor.Compressor;
import imaging.ToneCurve;

import dmax.dialog.SpotsDialog;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.model.StickerData;
import lorrerex.mirror.photo.image.editor.collage.stickerview.StickerView;

import photo.filter.FilterSelectListener;
import photo.filter.ThumbnailCache;
import photo.filter.ThumbnailItem;
import photo.filter.ThumbnailsAdapter;
import photo.filter.ToneCurvePresets;
import app.sticker.StickerFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sticker.DrawableSticker;
import sticker.FontManager;
import sticker.Sticker;
import sticker.TextSticker;

import util.AppConstants;
import utils.AdManager;
import utils.ImageSaver;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

/**
 * Implements FilterSelectListener because loadFilterPreviews passes this activity, through
 * hostActivity, to ThumbnailsAdapter, so a tap on a filter thumbnail calls onFilterSelected here.
 */
public class AddStickerActivity extends
		AppCompatActivity implements FilterSelectListener {

	/**
	 * Produces a fully opaque colour (alpha 255) from hue in degrees and saturation and value in
	 * 0..1. For example, hsvToColor(120, 1, 1) gives opaque pure green and hsvToColor(0, 0.5f, 1)
	 * gives a light red.
	 */
	public static int hsvToColor(float hue, float saturation, float value) {
		return Color.HSVToColor(255, new float[] { hue, saturation, value });
	}

	// *** Bottom Button & Panel ***
	LinearLayout stickerButton, filterButton, textButton, overlayButton;

	// *** Bottom Panel Icon ***
	ImageView filterIcon, stickerIcon, textIcon, overlayIcon;

	// *** Bottom Panel TextView ***
	TextView filterLabel, stickerLabel, textLabel, overlayLabel;

	// *** Bottom Panel Layout ***
	RelativeLayout textPanel, filterPanel;
	// *** Overlay Panel ***
	RelativeLayout overlayPanel;
	// *** Font Panel ***
	ImageView imageViewOverlay;
	/**
	 * The five text-tool buttons and the panels below are in the same order that
	 * setFontPanelVisibility takes its arguments: add, colour, type, edit, shadow.
	 */
	LinearLayout fontAddButton, fontColorButton, fontTypeButton, fontEditButton, fontShadowButton;
	RelativeLayout fontAddPanel, fontColorPanel, fontTypePanel, fontEditPanel, fontShadowPanel;
	//*** Filter Panel ***
	ImageView imageView;
	RecyclerView filterRecycler;
	LinearLayoutManager filterLayoutManager;
	/**
	 * Set to this activity in onCreate. It serves as the Context for intents and ImageSaver and is
	 * cast to FilterSelectListener for the thumbnails adapter, so it must be set before
	 * loadFilterPreviews runs.
	 */
	Activity hostActivity;
	TextView toolbarTitle;
	Toolbar toolbar;
	// Used to hold bitmap image.
	Bitmap sourceImage;
	/**
	 * Its click handler calls saveImage.
	 */
	Button saveTextImage;
	/**
	 * The text sticker created most recently by addTextSticker, which also makes it the selected
	 * one.
	 */
	TextSticker addedTextSticker;
	StickerView stickerView;
	/**
	 * The text sticker that the colour, shadow, font and edit actions change. It stays null until
	 * text is added or a text sticker is tapped, and every one of those actions checks it first.
	 */
	TextSticker selectedSticker = null;
	LineColorPicker shadowColorPicker, shadeColorPicker, hueColorPicker;
	/**
	 * Null until an ad loads, and set back to null after the ad is dismissed, fails to show or
	 * fails to load. saveImage takes the ad path only while it is non-null.
	 */
	private InterstitialAd interstitialAd;
	LinearLayout textFontViewBack, textColorViewBack, textShadowViewBack, captureLayout;
	LinearLayout textFontView, textColorView, textShadowView, fontOptionsView;
	LinearLayoutManager fontLayoutManager;
	RecyclerView fontRecycler;
	/**
	 * Lists the font names from fontProvider; a tap applies that typeface to selectedSticker.
	 */
	FontAdapter fontAdapter;
	FontManager fontProvider;
	/**
	 * Its progress value is used directly as the text shadow radius.
	 */
	SeekBar shadowRadiusSeekBar;
	OverlayAdapter overlayAdapter;
	/**
	 * Both indexes are kept as strings and parsed with Integer.parseInt when items are bound. The
	 * overlay index starts at "0", so the first overlay thumbnail is bordered before any tap.
	 */
	String selectedFontIndex = "",selectedOverlayIndex="0";
	/**
	 * Shown for one second before the interstitial appears.
	 */
	SpotsDialog loadingDialog;
	LinearLayoutManager overlayLayoutManager;
	// *** Overlay Images Thumbnail ***
	int[] thumbArray = {R.drawable.so0, R.drawable.so1, R.drawable.so2, R.drawable.so3,
			R.drawable.so4, R.drawable.so5, R.drawable.so6,
			R.drawable.so7,R.drawable.so8, R.drawable.so9,R.drawable.so10,
			R.drawable.so11,R.drawable.so12};

	// *** Overlay Images ***
	int[] overlayImageArray = {R.drawable.o0, R.drawable.o1, R.drawable.o2, R.drawable.o3,
			R.drawable.o4, R.drawable.o5, R.drawable.o6,R.drawable.o7,
			R.drawable.o8, R.drawable.o9,R.drawable.o10,R.drawable.o11,R.drawable.o12};

	/**
	 * Shows thumbArray. A tap at position i loads overlayImageArray[i], so the two arrays must
	 * keep the same order and length, 13 entries each.
	 */
	RecyclerView overlayRecycler;
	/**
	 * Raw lists filled once in setupListeners: 37 hues (0 to 360 in steps of 10) and 111 shades
	 * (three per hue).
	 */
	ArrayList hueColorList = new ArrayList(), shadeColorList = new ArrayList();
	// finalShadowColor holds BG_Color, set in bindViews, until a shadow colour is chosen.
	int finalShadowColor, shadowRadius = 2;
	float color = 0;
	/**
	 * Shown alternately: opening the sticker picker shows stickerFullLayout and hides mainLayout,
	 * and closeStickerPicker reverses this. onBackPressed decides what to do from
	 * stickerFullLayout's visibility.
	 */
	LinearLayout mainLayout, stickerFullLayout;
	/**
	 * Updated through setStickerCount and reset to "0" when the picker closes.
	 */
	TextView stickerCount;
	LinearLayout stickerCheck, stickerCross;

	/**
	 * Assigned in setupTabs; the sticker button gives it a new adapter on every click.
	 */
	ViewPager stickerPager;
	SmartTabLayout stickerTabs;
	/**
	 * Set by saveImage and passed to FinalImageSaveActivity, either directly or from the
	 * ad-dismissal callback.
	 */
	String savedImagePath;

	// *******************************************************************
	private void showTextInputDialog() {
		// Asks for 2 to 100 characters in a field that starts empty and does not accept empty
		// input. The positive button hands the text to addTextSticker, which always creates a new
		// sticker; it never edits the selected one.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
				.title("Set Text")
				.inputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PERSON_NAME
						| InputType.TYPE_TEXT_FLAG_CAP_WORDS)
				.inputRange(2, 100)
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						dialog.dismiss();
					}
				}).negativeText("Cancel")
				.positiveText("Set")
				.input("", "", false,
						new MaterialDialog.InputCallback() {
							@Override
							public void onInput(
									MaterialDialog dialog,
									CharSequence input) {
								addTextSticker(input.toString());
							}
						});

		builder.show();
	}

	/**
	 * Looks up every view, loads the source image and sets the starting state: overlay tab
	 * highlighted, overlay panel shown, sticker picker and all text sub-panels hidden. It must run
	 * after setContentView and before setupListeners, which attaches handlers to the fields
	 * assigned here.
	 */
	private void bindViews() {
		// Main Bottom Button & Panel
		textButton = (LinearLayout) findViewById(R.id.btnText);
		stickerButton = (LinearLayout) findViewById(R.id.btnSticker);
		filterButton = (LinearLayout) findViewById(R.id.btnFilter);
		overlayButton = (LinearLayout) findViewById(R.id.btnOverlay);

		// Main Bottom Panel Icon
		imageView = (ImageView) findViewById(R.id.imageView);
		imageViewOverlay = (ImageView) findViewById(R.id.imageViewOverlay);
		captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
		stickerIcon = (ImageView) findViewById(R.id.imgSticker);
		textIcon = (ImageView) findViewById(R.id.imgText);
		filterIcon = (ImageView) findViewById(R.id.imgFilter);
		overlayIcon = (ImageView) findViewById(R.id.imgOverlay);
		// Main Bottom Panel Text
		filterLabel = (TextView) findViewById(R.id.txtFilter);
		stickerLabel = (TextView) findViewById(R.id.txtSticker);
		textLabel = (TextView) findViewById(R.id.txtText);
		overlayLabel = (TextView) findViewById(R.id.txtOverlay);
		// Bottom Panels
		textPanel = (RelativeLayout) findViewById(R.id.rel_text);
		filterPanel = (RelativeLayout) findViewById(R.id.rel_filter);
		overlayPanel = (RelativeLayout) findViewById(R.id.rel_overlay);

		stickerCheck = (LinearLayout) findViewById(R.id.stickerCheck);
		stickerCount = (TextView) findViewById(R.id.stickerCount);
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		// The editor starts visible with the full-screen sticker picker hidden.
		mainLayout.setVisibility(View.VISIBLE);

		stickerFullLayout = (LinearLayout) findViewById(R.id.stickerFullLayout);
		stickerFullLayout.setVisibility(View.GONE);

		filterRecycler = (RecyclerView) findViewById(R.id.recyclerView_filter);
		// The filter, overlay and font strips all scroll horizontally.
		filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		filterRecycler.setLayoutManager(filterLayoutManager);

		overlayRecycler = (RecyclerView) findViewById(R.id.recyclerView_overlay);
		overlayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		overlayRecycler.setLayoutManager(overlayLayoutManager);

		stickerView = (StickerView) findViewById(R.id.sticker_view);
		stickerView.setBackgroundColor(Color.WHITE);
		// Unlocked so the user can move stickers; saveImage locks it only while it captures.
		stickerView.setLocked(false);
		stickerView.setConstrained(true);
		stickerCross = (LinearLayout) findViewById(R.id.stickerCross);
		// The path comes from the EXTRA_RESULT_PATH extra and the image is compressed at quality 50. On
		// IOException, sourceImage stays null and the ImageView below gets no bitmap.
		try {
			sourceImage = new Compressor(this).setQuality(50).compressToBitmap(new File(getIntent().getExtras().getString(AppConstants.EXTRA_RESULT_PATH)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Shows the compressed image. onFilterSelected later replaces it with filtered copies made
		// from sourceImage.
		imageView.setImageBitmap(sourceImage);

		//getting overlay images in recyclerView
		overlayAdapter = new OverlayAdapter(getApplicationContext(), thumbArray);
		overlayRecycler.setAdapter(overlayAdapter);
		//-------------------------------

		applyButtonStyles(
				R.color.Button_Normal_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color,
				R.color.Button_Hover_Color,
				R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color,
				R.color.Button_Hover_Font_Color,
				R.drawable.filter_btn, R.drawable.sticker_btn, R.drawable.text_btn,
				R.drawable.overlay_btn1
		);

		// Arguments are filter, overlay and text panel, so only the overlay panel shows, matching
		// the overlay highlight set just above.
		setMainPanelVisibility(View.GONE, View.VISIBLE, View.GONE);

		// Text panel
		hueColorPicker = (LineColorPicker) findViewById(R.id.picker1);
		shadeColorPicker = (LineColorPicker) findViewById(R.id.picker2);
		shadowColorPicker = (LineColorPicker) findViewById(R.id.picker3);
		saveTextImage = (Button) findViewById(R.id.btn_save);
		fontRecycler = (RecyclerView) findViewById(R.id.font_list);
		fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		fontRecycler.setLayoutManager(fontLayoutManager);

		textFontViewBack = (LinearLayout) findViewById(R.id.text_font_view_back);
		textFontView = (LinearLayout) findViewById(R.id.text_font_view);
		textColorViewBack = (LinearLayout) findViewById(R.id.text_color_view_back);
		textColorView = (LinearLayout) findViewById(R.id.text_color_view);
		textShadowViewBack = (LinearLayout) findViewById(R.id.text_shadow_view_back);
		textShadowView = (LinearLayout) findViewById(R.id.text_shadow_view);
		shadowRadiusSeekBar = (SeekBar) findViewById(R.id.radiusSeekbar);
		finalShadowColor = getResources().getColor(R.color.BG_Color);

		fontOptionsView = (LinearLayout) findViewById(R.id.linearFontView);

		fontAddButton = (LinearLayout) findViewById(R.id.fontAdd);
		fontColorButton = (LinearLayout) findViewById(R.id.fontColor);
		fontTypeButton = (LinearLayout) findViewById(R.id.fontType);
		fontEditButton = (LinearLayout) findViewById(R.id.fontEdit);
		fontShadowButton = (LinearLayout) findViewById(R.id.fontShadow);

		fontAddPanel = (RelativeLayout) findViewById(R.id.fontAddRel);
		fontColorPanel = (RelativeLayout) findViewById(R.id.fontColorRel);
		fontTypePanel = (RelativeLayout) findViewById(R.id.fontTypeRel);
		fontEditPanel = (RelativeLayout) findViewById(R.id.fontEditRel);
		fontShadowPanel = (RelativeLayout) findViewById(R.id.fontShadowRel);
		//------------------------------------------
		// Adapter for font types
		fontProvider = new FontManager(getResources());
		// Each adapter item is a font name; FontManager maps a name to its Typeface when the item
		// is bound.
		List fontList = fontProvider.getFontNames();
		fontAdapter = new FontAdapter(this, fontList, fontProvider);
		fontRecycler.setAdapter(fontAdapter);
		// All five text sub-panels start hidden until a text tool is chosen.
		setFontPanelVisibility(View.GONE,View.GONE,View.GONE,View.GONE,View.GONE);
		//------------------------------------------
		stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
			@Override
			public void onStickerClicked(Sticker sticker) {
				// Only text stickers become the selection. Tapping a drawable sticker leaves
				// selectedSticker as it was, so text tools keep acting on the last text sticker.
				if(sticker instanceof TextSticker){
					stickerView.replace(sticker);
					selectedSticker = (TextSticker) sticker;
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
	// **********************************************************************

	private void loadFilterPreviews() {

		// The application context is used for thumbnail generation.
		final Context context = getApplication();

		// The Handler is bound to the main thread's looper, so the posted work runs later on the
		// UI thread, after onCreate returns, not in the background.
		Handler uiHandler = new Handler();
		uiHandler.post(new Runnable() {
			@Override
			public void run() {

				// All 18 items share this same bitmap reference as their base image.
				final Bitmap defaultBitmap = sourceImage;

				// t1 never gets a filter, so the first preview is the unfiltered photo.
				ThumbnailItem t1 = new ThumbnailItem();
				ThumbnailItem t2 = new ThumbnailItem();
				ThumbnailItem t3 = new ThumbnailItem();
				ThumbnailItem t4 = new ThumbnailItem();
				ThumbnailItem t5 = new ThumbnailItem();
				ThumbnailItem t6 = new ThumbnailItem();
				ThumbnailItem t7 = new ThumbnailItem();
				ThumbnailItem t8 = new ThumbnailItem();
				ThumbnailItem t9 = new ThumbnailItem();
				ThumbnailItem t10 = new ThumbnailItem();
				ThumbnailItem t11 = new ThumbnailItem();
				ThumbnailItem t12 = new ThumbnailItem();
				ThumbnailItem t13 = new ThumbnailItem();
				ThumbnailItem t14 = new ThumbnailItem();
				ThumbnailItem t15 = new ThumbnailItem();
				ThumbnailItem t16 = new ThumbnailItem();
				ThumbnailItem t17 = new ThumbnailItem();
				ThumbnailItem t18 = new ThumbnailItem();


				t1.bitmap = defaultBitmap;
				t2.bitmap = defaultBitmap;
				t3.bitmap = defaultBitmap;
				t4.bitmap = defaultBitmap;
				t5.bitmap = defaultBitmap;
				t6.bitmap = defaultBitmap;
				t7.bitmap = defaultBitmap;
				t8.bitmap = defaultBitmap;
				t9.bitmap = defaultBitmap;
				t10.bitmap = defaultBitmap;
				t11.bitmap = defaultBitmap;
				t12.bitmap = defaultBitmap;
				t13.bitmap = defaultBitmap;
				t14.bitmap = defaultBitmap;
				t15.bitmap = defaultBitmap;
				t16.bitmap = defaultBitmap;
				t17.bitmap = defaultBitmap;
				t18.bitmap = defaultBitmap;

				// Cleared before adding, so running this again does not duplicate entries in the
				// shared cache.
				ThumbnailCache.clear();

				ThumbnailCache.add(t1);
				// The order of these add calls sets the order of the preview strip, with the
				// original first and then 17 curves.
				t2.filter = ToneCurvePresets.lowContrastCurve();
				ThumbnailCache.add(t2);
				t3.filter = ToneCurvePresets.fadeCurve();
				ThumbnailCache.add(t3);
				t4.filter = ToneCurvePresets.highContrastCurve();
				ThumbnailCache.add(t4);
				t5.filter = ToneCurvePresets.shadowCurve();
				ThumbnailCache.add(t5);
				t6.filter = ToneCurvePresets.sepiaCurve();
				ThumbnailCache.add(t6);
				t7.filter = ToneCurvePresets.coolCurve();
				ThumbnailCache.add(t7);
				t8.filter = ToneCurvePresets.punchCurve();
				ThumbnailCache.add(t8);
				t9.filter = ToneCurvePresets.softCurve();
				ThumbnailCache.add(t9);
				t10.filter = ToneCurvePresets.filmCurve();
				ThumbnailCache.add(t10);
				t11.filter = ToneCurvePresets.warmCurve();
				ThumbnailCache.add(t11);
				t12.filter = ToneCurvePresets.brightenCurve();
				ThumbnailCache.add(t12);
				t13.filter = ToneCurvePresets.moodyCurve();
				ThumbnailCache.add(t13);
				t14.filter = ToneCurvePresets.darkenCurve();
				ThumbnailCache.add(t14);
				t15.filter = ToneCurvePresets.lightCurve();
				ThumbnailCache.add(t15);
				t16.filter = ToneCurvePresets.pastelCurve();
				ThumbnailCache.add(t16);
				t17.filter = ToneCurvePresets.crossProcessCurve();
				ThumbnailCache.add(t17);
				t18.filter = ToneCurvePresets.dramaticCurve();
				ThumbnailCache.add(t18);

				// Builds the preview list from the items just added to the cache.
				List<ThumbnailItem>
						thumbs = ThumbnailCache.generateThumbnails(context);

				// The listener cast holds because this class implements FilterSelectListener.
				ThumbnailsAdapter thumbnailsAdapter = new ThumbnailsAdapter(thumbs, (FilterSelectListener) hostActivity, getApplicationContext());

				filterRecycler.setAdapter(thumbnailsAdapter);
				thumbnailsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Installs the toolbar as the action bar with an up arrow, which onOptionsItemSelected routes
	 * to onBackPressed. The default title is set empty, so only the custom title view shows text.
	 */
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("");
		toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(getResources().getString(R.string.edit_img));

	}

	/**
	 * Each group of four arguments is in filter, sticker, text, overlay order: background colour
	 * resource ids, then label colour resource ids, then icon drawable ids. Callers pass the hover
	 * colours and the "1"-suffixed icon for the active tab and the normal ones for the rest.
	 */
	private void applyButtonStyles(int btnFilter,
			int btnSticker,
			int btnText,
			int btnOverlay,
			int lblFilter,
			int lblSticker,
			int lblText,
			int lblOverlay,
			int icnFilter,
			int icnSticker,
			int icnText,
			int icnOverlay) {

		filterButton.setBackgroundColor(getResources().getColor(btnFilter));
		stickerButton.setBackgroundColor(getResources().getColor(btnSticker));
		textButton.setBackgroundColor(getResources().getColor(btnText));
		overlayButton.setBackgroundColor(getResources().getColor(btnOverlay));

		filterLabel.setTextColor(getResources().getColor(lblFilter));
		stickerLabel.setTextColor(getResources().getColor(lblSticker));
		textLabel.setTextColor(getResources().getColor(lblText));
		overlayLabel.setTextColor(getResources().getColor(lblOverlay));

		filterIcon.setBackgroundResource(icnFilter);
		stickerIcon.setBackgroundResource(icnSticker);
		textIcon.setBackgroundResource(icnText);
		overlayIcon.setBackgroundResource(icnOverlay);
	}


	/**
	 * Builds the colour palettes and attaches every click, colour and seek-bar handler; it needs
	 * the fields assigned in bindViews. The palette lists are fields that are never cleared, so a
	 * second call would double both palettes.
	 */
	private void setupListeners() {

		// Full-saturation hues: i=0 gives red, 120 green, 240 blue, and 360 red again, so the
		// strip starts and ends on the same colour. This gives 37 entries.
		for (int i = 0; i <= 360; i = i + 10) {
			int color = hsvToColor(i, 1, 1);
			hueColorList.add(color);
		}
		// Three tints per hue at saturation 0.25, 0.5 and 0.75 with full value, in hue order, so
		// the first three entries are red going from pale to stronger. This gives 111 entries.
		for (int i = 0; i <= 360; i = i + 10) {
			int color = hsvToColor(i, 0.25f, 1);
			shadeColorList.add(color);
			color = hsvToColor(i, 0.5f, 1);
			shadeColorList.add(color);
			color = hsvToColor(i, 0.75f, 1);
			shadeColorList.add(color);
		}

		// LineColorPicker.setColors takes an int array, so the raw lists are copied across and
		// each boxed Integer is unboxed by the cast.
		int[] rainbowColors = new int[hueColorList.size()];
		int[] allColors = new int[shadeColorList.size()];
		for (int i = 0; i < rainbowColors.length; i++) {
			rainbowColors[i] = (int) hueColorList.get(i);
		}
		for (int i = 0; i < allColors.length; i++) {
			allColors[i] = (int) shadeColorList.get(i);
		}

		hueColorPicker.setColors(rainbowColors);
		shadeColorPicker.setColors(allColors);
		// The shadow picker reuses the shade palette.
		shadowColorPicker.setColors(allColors);

		// The hue and shade pickers both set the text colour, so the last picker touched wins.
		// With nothing selected, the choice is ignored.
		hueColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				if (selectedSticker != null) {
					selectedSticker.setTextColor(color);
					stickerView.invalidate();
				}
			}
		});
		shadeColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				if (selectedSticker != null) {
					selectedSticker.setTextColor(color);
					stickerView.invalidate();
				}
			}
		});
		// Stores the colour in finalShadowColor so the radius seek bar can reapply it, and draws
		// the shadow with the current shadowRadius.
		shadowColorPicker.setOnColorChangedListener(new OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				if (selectedSticker != null) {
					finalShadowColor = color;
					selectedSticker.setTextShadow(shadowRadius, color);
					stickerView.invalidate();
				}
			}
		});

		// The new radius and colour are only stored while a sticker is selected; otherwise moving
		// the bar changes nothing.
		shadowRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (selectedSticker != null) {
					shadowRadius = progress;
					selectedSticker.setTextShadow(progress, finalShadowColor);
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

		stickerCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Walks every entry of the shared list and adds one drawable sticker for each
				// selected entry. This has to finish before closeStickerPicker runs, because that
				// call rebuilds the list and drops every selection flag.
				for (int i = 0; i < InitialCropActivity.stickerList.size(); i++) {
					if (InitialCropActivity.stickerList.get(i).isSelected()) {
						// Names come from StickerLoadTask as "s" plus an index, so drawables named
						// s0 to s391 must exist for this lookup by name.
						int stickerId = getResources().getIdentifier(InitialCropActivity.stickerList.get(i).getName(), "drawable", getPackageName());
						stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(getApplicationContext(), stickerId)));
					}
				}
				closeStickerPicker();
			}
		});
		// Closes without adding stickers; closeStickerPicker's reload still drops any selections
		// made.
		stickerCross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeStickerPicker();
			}
		});

		// Switches to the full-screen picker and builds a fresh ten-page adapter on each click.
		// setupTabs gives icons only for positions 0 to 9 and throws beyond that, so the page
		// count and the icon cases must stay in step.
		stickerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyButtonStyles(
						R.color.Button_Normal_Color, R.color.Button_Hover_Color, R.color.Button_Normal_Color,
						R.color.Button_Normal_Color,
						R.color.Button_Normal_Font_Color, R.color.Button_Hover_Font_Color, R.color.Button_Normal_Font_Color,
						R.color.Button_Normal_Font_Color,
						R.drawable.filter_btn, R.drawable.sticker_btn1, R.drawable.text_btn,
						R.drawable.overlay_btn
				);

				stickerFullLayout.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.GONE);

				FragmentPagerItems adapter = new FragmentPagerItems(AddStickerActivity.this);
				adapter.add(FragmentPagerItem.of("Fragment_Sticker1", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker2", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker3", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker4", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker5", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker6", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker7", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker8", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker9", StickerFragment.class));
				adapter.add(FragmentPagerItem.of("Fragment_Sticker10", StickerFragment.class));
				final FragmentPagerItemAdapter pagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), adapter);
				stickerPager.setAdapter(pagerAdapter);
				stickerTabs.setViewPager(stickerPager);
			}
		});

		// Highlights the text tab and shows only the text panel.
		textButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyButtonStyles(
						R.color.Button_Normal_Color, R.color.Button_Normal_Color,
						R.color.Button_Hover_Color, R.color.Button_Normal_Color,
						R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color,
						R.color.Button_Hover_Font_Color, R.color.Button_Normal_Font_Color,
						R.drawable.filter_btn, R.drawable.sticker_btn,
						R.drawable.text_btn1, R.drawable.overlay_btn
				);

				setMainPanelVisibility(View.GONE, View.GONE, View.VISIBLE);

			}
		});

		// Highlights the filter tab and shows only the filter strip.
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyButtonStyles(
						R.color.Button_Hover_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color,
						R.color.Button_Normal_Color,
						R.color.Button_Hover_Font_Color, R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color,
						R.color.Button_Normal_Font_Color,
						R.drawable.filter_btn1, R.drawable.sticker_btn, R.drawable.text_btn,
						R.drawable.overlay_btn
				);

				setMainPanelVisibility(View.VISIBLE, View.GONE, View.GONE);

			}
		});

		// Restores the starting state, with the overlay tab and overlay panel.
		overlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyButtonStyles(
						R.color.Button_Normal_Color, R.color.Button_Normal_Color, R.color.Button_Normal_Color,
						R.color.Button_Hover_Color,
						R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color, R.color.Button_Normal_Font_Color,
						R.color.Button_Hover_Font_Color,
						R.drawable.filter_btn, R.drawable.sticker_btn, R.drawable.text_btn,
						R.drawable.overlay_btn1
				);

				setMainPanelVisibility(View.GONE, View.VISIBLE, View.GONE);
			}
		});

		// Each back arrow hides its sub-view and shows the text tool row again, undoing what
		// showColorPanel, showShadowPanel or showFontPanel did.
		textColorViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textColorView.setVisibility(View.GONE);
				fontOptionsView.setVisibility(View.VISIBLE);
			}
		});

		textShadowViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textShadowView.setVisibility(View.GONE);
				fontOptionsView.setVisibility(View.VISIBLE);
			}
		});
		textFontViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				textFontView.setVisibility(View.GONE);
				fontOptionsView.setVisibility(View.VISIBLE);
			}
		});
		// Opens the text dialog; a sticker is only created if the dialog is confirmed.
		fontAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTextInputDialog();
				setFontPanelVisibility(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.GONE);
			}
		});
		// Each text tool does two separate steps: it swaps the tool row for a sub-view and marks
		// its own panel through setFontPanelVisibility.
		fontColorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showColorPanel();
				setFontPanelVisibility(View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
			}
		});
		fontTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFontPanel();
				setFontPanelVisibility(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
			}
		});
		fontEditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				editSelectedText();
				setFontPanelVisibility(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
			}
		});

		fontShadowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showShadowPanel();
				setFontPanelVisibility(View.GONE,View.GONE,View.GONE,View.GONE,View.VISIBLE);
			}
		});



		saveTextImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
	}

	/**
	 * Edits the selected text sticker through the same 2-to-100-character dialog, filled with the
	 * sticker's current text. With no text sticker selected, it only shows the alert snackbar.
	 */
	private void editSelectedText() {
		if (selectedSticker == null) {
			Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
		} else {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
					.title("Set Text")
					.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
							| InputType.TYPE_TEXT_FLAG_CAP_WORDS)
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
							// Called after setText, as addTextSticker also does, before the view
							// is redrawn.
							selectedSticker.resizeText();
							stickerView.invalidate();
						}
					});
			builder.show();
		}
	}

	/**
	 * Loads one interstitial using the ad unit id from a string resource. onCreate calls it only
	 * when AdManager reports ads enabled, and nothing loads another after the ad is used, so at
	 * most one ad shows per activity instance.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, getResources().getString(R.string.google_interstitial_blend_screen), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						// The interstitialAd reference will be null until
						// an ad is loaded.
						interstitialAd = ad;
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								interstitialAd = null;
								Log.d("TAG", "The ad was dismissed.");
								// On the ad path saveImage skips its own navigation, so this
								// dismissal callback is what opens the result screen with
								// savedImagePath.
								try {
									Intent intent = new Intent(hostActivity, FinalImageSaveActivity.class);
									intent.putExtra(AppConstants.SAVED_IMAGE_PATH, savedImagePath);
									startActivity(intent);
									finish();
								} catch (Exception ex) {
									ex.printStackTrace();
									FirebaseCrashlytics.getInstance().recordException(ex);
								}
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show. The image is
								// already saved, so the result screen opens as after a dismissal.
								interstitialAd = null;
								Log.d("TAG", "The ad failed to show.");
								onAdDismissedFullScreenContent();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					// Leaving the field null makes saveImage navigate directly without an ad.
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						interstitialAd = null;
					}
				});
	}

	// ***********************************************************
	private void setupTabs() {
		// Inflates the custom tab layout into the tab container, assigns stickerPager and
		// stickerTabs for the sticker button, and installs an icon for each tab. onCreate runs it
		// after setupListeners, which only attaches the click handler that uses these fields.
		final ViewGroup container = (ViewGroup) findViewById(R.id.tab);
		View v = LayoutInflater.from(this).inflate(R.layout.demo_custom_tab_icons, container, false);
		container.addView(v);
		stickerPager = (ViewPager) findViewById(R.id.viewpager);
		stickerTabs = (SmartTabLayout) findViewById(R.id.viewpagertab);

		final LayoutInflater inflater = LayoutInflater.from(stickerTabs.getContext());

		stickerTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
			@Override
			public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

				// Each of the ten positions gets its own icon; any other position throws, so a
				// pager with more pages would fail when its tabs are created.
				ImageView icon = (ImageView) inflater.inflate(R.layout.custom_tab_icon, container, false);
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
						throw new IllegalStateException("Invalid position: " + position);
				}

				return icon;
			}
		});
		// ***************************************************
	}

	// ***********************************************************

	public void saveImage() {
		// Locks the sticker view only for the capture and unlocks it before returning on the
		// normal path. If anything throws first, the catch below leaves it locked until onResume
		// unlocks it.
		try {
			if (!stickerView.isLocked()) {
				stickerView.setLocked(true);
			}
			// The drawing cache gives the current on-screen contents of captureLayout as a bitmap.
			captureLayout.setDrawingCacheEnabled(true);
			Bitmap capturedBitmap = captureLayout.getDrawingCache();

			// Captures narrower than 1000px are rescaled so their longer side is 1000px
			float ratio = (float) capturedBitmap.getWidth() / (float) capturedBitmap.getHeight();
			int width = 1000;
			int height = 1000;
			// Worked cases: 1200x800 is kept at scale 1. For 600x900, the ratio is about 0.667,
			// width is less than height, so height becomes 1000 and width round(666.7)=667. For
			// 800x400, the ratio is 2, so width becomes 1000 and height round(1000/2)=500.
			if (capturedBitmap.getWidth() >= width) {
				width = capturedBitmap.getWidth();
				height = capturedBitmap.getHeight();
			} else if (capturedBitmap.getWidth() < capturedBitmap.getHeight()) {
				width = Math.round((float) height * ratio);
			} else {
				height = Math.round((float) width / ratio);
			}
			Matrix matrix = new Matrix();
			// Scales each axis by target over actual size; the true flag enables filtering while
			// resampling.
			matrix.postScale((float) width / capturedBitmap.getWidth(), (float) height / capturedBitmap.getHeight());
			Bitmap icon = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true);
			// The file name comes from a string resource; the returned path is kept for the result
			// screen.
			savedImagePath = ImageSaver.saveBitmap(hostActivity, icon, getResources().getString(R.string.save_image_name1));
			// With an ad loaded, navigation waits for the ad callbacks. Otherwise the result
			// screen opens at once and this activity finishes.
			if (interstitialAd != null) {
				showAdThenSave();
			} else {
				try {
					Intent intent = new Intent(hostActivity, FinalImageSaveActivity.class);
					intent.putExtra(AppConstants.SAVED_IMAGE_PATH, savedImagePath);
					startActivity(intent);
					finish();
				} catch (Exception ex) {
					ex.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(ex);
				}
			}
			if (stickerView.isLocked()) {
				stickerView.setLocked(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFilterSelected(ToneCurve toneCurve) {
		// Always starts from sourceImage rather than the bitmap currently shown, scaled to a fixed
		// 700 by 700, so picking filters one after another does not stack them.
		Bitmap tempImg = Bitmap.createScaledBitmap(sourceImage, 700, 700, false);
		imageView.setImageBitmap(toneCurve.apply(tempImg));
	}

	/**
	 * Arguments in order: add, colour, type, edit and shadow panel.
	 */
	public void setFontPanelVisibility(int visibility1, int visibility2, int visibility3, int visibility4, int visibility5) {
		this.fontAddPanel.setVisibility(visibility1);
		this.fontColorPanel.setVisibility(visibility2);
		this.fontTypePanel.setVisibility(visibility3);
		this.fontEditPanel.setVisibility(visibility4);
		this.fontShadowPanel.setVisibility(visibility5);
	}

	/**
	 * Arguments in order: filter, overlay and text panel.
	 */
	public void setMainPanelVisibility(int visibility1, int visibility2, int visibility3) {
		this.filterPanel.setVisibility(visibility1);
		this.overlayPanel.setVisibility(visibility2);
		this.textPanel.setVisibility(visibility3);
	}

	/**
	 * Swaps the text tool row for the colour pickers; the colour back arrow reverses this.
	 */
	public void showColorPanel() {
		textColorView.setVisibility(View.VISIBLE);
		fontOptionsView.setVisibility(View.GONE);
	}

	/**
	 * Shows a non-cancelable loading dialog, then after 1000 ms dismisses it and shows the
	 * interstitial. The result screen is opened by the ad callbacks, not here.
	 */
	public void showAdThenSave() {
		if (interstitialAd != null) {
			loadingDialog.setCancelable(false);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AppConstants.dismissDialog(loadingDialog);
					interstitialAd.show(AddStickerActivity.this);
				}
			}, 1000);
		}
	}

	/**
	 * Creates a text sticker on a transparent background drawable, adds it to the view and makes
	 * it the selection, so colour, font, shadow and edit apply to it straight away.
	 */
	public void addTextSticker(String text) {
		Drawable transparentBg = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
		addedTextSticker = new TextSticker(getApplicationContext());
		addedTextSticker.setDrawable(transparentBg);
		addedTextSticker.setText(text);
		addedTextSticker.resizeText();
		stickerView.addSticker(addedTextSticker);
		selectedSticker = addedTextSticker;
	}

	// *******************************************************
	public void showShadowPanel() {
		textShadowView.setVisibility(View.VISIBLE);
		fontOptionsView.setVisibility(View.GONE);
	}

	// *******************************************************

	public void setStickerCount(String i) {
		// Takes the count already formatted as text.
		stickerCount.setText(i);
	}

	// *******************************************************
	public void closeStickerPicker() {
		// Hides the picker, resets the shown count and InitialCropActivity.selectedCount, then
		// reloads the shared list, which clears every selection flag before the picker is opened
		// again.
		stickerFullLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		stickerCount.setText("0");
		InitialCropActivity.selectedCount = 0;
		// The task clears the list on the UI thread and refills it on a background thread, so the
		// list is empty or partly filled until the task ends.
		new StickerLoadTask().execute();
	}

	// *******************************************************
	public void showFontPanel() {
		textFontView.setVisibility(View.VISIBLE);
		fontOptionsView.setVisibility(View.GONE);
	}
	// *******************************************************
	@Override
	public void onBackPressed() {
		// With the picker closed, back asks before leaving; with the picker open, back only closes
		// the picker.
		if (stickerFullLayout.getVisibility() == View.GONE) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AddStickerActivity.this);
			builder.setMessage("You have unsaved changes, do you want to exit and return to the previous " + "screen?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					finish();
					// Plays a slide-right transition as the activity finishes.
					overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
				}
			});
			// Cannot be dismissed by tapping outside or pressing back; one of the two buttons must
			// be chosen.
			builder.setCancelable(false);
			builder.show();
		} else {
			closeStickerPicker();
		}
	}

	static {
		// Loaded once when the class initialises, before any onCreate runs.
		System.loadLibrary("NativeImageProcessor");
	}

	// *******************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sticker);
		// Created here so it exists before any save can show it.
		loadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
		hostActivity = AddStickerActivity.this;
		// Order matters: bindViews assigns the fields that setupListeners uses, and
		// loadFilterPreviews needs sourceImage and hostActivity already set.
		setupToolbar();
		bindViews();
		setupListeners();
		loadFilterPreviews();
		setupTabs();
		// Fills the shared sticker list that the picker's check button scans.
		new StickerLoadTask().execute();
		// When ads are off, interstitialAd stays null and every save goes straight to the result
		// screen.
		if (AdManager.getInstance(this).isAdEnabled()) {
			loadInterstitialAd();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow is handled; other items return false so default handling applies.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Unlocks on every return to the activity, including after a save that threw before its
		// own unlock step.
		if (stickerView != null) {
			stickerView.setLocked(false);
		}
		super.onResume();
	}

	// **********************************************************************
	public class StickerLoadTask extends AsyncTask<String, String, Void> {

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so each run rebuilds the list from
			// empty.
			InitialCropActivity.stickerList.clear();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Adds 392 entries named s0 to s391, all unselected.
				for (int i = 0; i <= 391; i++) {
					InitialCropActivity.stickerList.add(new StickerData("s" + i, false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// **********************************************************************
	public class OverlayAdapter extends RecyclerView.Adapter {
		int[] array;
		Context context;
		/**
		 * The array holds thumbnail drawable ids; taps map positions into overlayImageArray.
		 */
		public OverlayAdapter(Context context, int[] array) {
			this.array = array;
			this.context = context;
		}
		@Override
		public OverlayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.adapter_background, viewGroup, false);
			return new OverlayViewHolder(view);
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

			OverlayViewHolder overlayViewHolder = (OverlayViewHolder) viewHolder;
			bindThumb(overlayViewHolder, i);
		}
		@Override
		public int getItemCount() {
			// One item per thumbnail, 13 entries.
			return array.length;
		}
		public class OverlayViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;
			RelativeLayout border;

			public OverlayViewHolder(View itemView) {
				super(itemView);
				// setting your elements..

				imageView = (ImageView) itemView.findViewById(R.id.imageView);
				border = (RelativeLayout) itemView.findViewById(R.id.border);
			}
		}
		/**
		 * Puts the visible stroke only on the item whose position equals selectedOverlayIndex; for
		 * example, with "3", position 3 is bordered and all others get the invisible stroke. A tap
		 * loads the matching full overlay into imageViewOverlay, stores the index and rebinds
		 * every item, which moves the border.
		 */
		public void bindThumb(OverlayViewHolder overlayViewHolder, final int position) {
			if (selectedOverlayIndex.equals("") || position!=Integer.parseInt(selectedOverlayIndex)){
				overlayViewHolder.border.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
			}else {
				overlayViewHolder.border.setBackground(getResources().getDrawable(R.drawable.stroke_visible));
			}

			Glide.with(context).load(array[position]).into(overlayViewHolder.imageView);
			overlayViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the same position in overlayImageArray, not the thumbnail itself.
					Glide.with(getApplicationContext()).load(overlayImageArray[position]).into(imageViewOverlay);
					selectedOverlayIndex = String.valueOf(position);
					// Rebinding every item clears the border from the previously chosen thumbnail.
					notifyDataSetChanged();

				}
			});
		}
	}
	/**
	 * Shows each font name in its own typeface and applies a tapped font to selectedSticker.
	 */
	public class FontAdapter extends RecyclerView.Adapter {
		LayoutInflater inflater;
		FontManager fontProvider;
		List fontList;
		Context context;

		public FontAdapter(Context context, List fontList, FontManager fontProvider) {
			inflater = LayoutInflater.from(context);
			this.fontProvider = fontProvider;
			this.context = context;
			this.fontList = fontList;
		}

		@Override
		public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.adapter_font, viewGroup, false);
			return new FontViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

			FontViewHolder fontViewHolder = (FontViewHolder) viewHolder;
			bindItem(fontViewHolder, i);
		}

		@Override
		public int getItemCount() {
			return fontList.size();
		}

		/**
		 * The border marks only the item at selectedFontIndex. Each text view is drawn in the font
		 * it names, fetched from fontProvider by name.
		 */
		public void bindItem(final FontViewHolder fontViewHolder, final int position) {
			if (selectedFontIndex.equals("") || position!=Integer.parseInt(selectedFontIndex)){
				fontViewHolder.border.setVisibility(View.GONE);
			}else {
				fontViewHolder.border.setVisibility(View.VISIBLE);
			}
			fontViewHolder.textView.setTypeface(fontProvider.getTypeface((String) fontList.get(position)));
			fontViewHolder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Without a selected text sticker, the tap only shows the alert, and the
					// border stays where it was.
					if (selectedSticker == null) {
						Snackbar.make(captureLayout, getString(R.string.alert), Snackbar.LENGTH_SHORT).show();
					} else {
						// The index records the last font applied, not the font of whichever
						// sticker is selected now.
						selectedFontIndex = String.valueOf(position);
						selectedSticker.setTypeface(fontProvider.getTypeface((String) fontList.get(position)));
						stickerView.invalidate();
						notifyDataSetChanged();
					}
				}
			});
		}

		public class FontViewHolder extends RecyclerView.ViewHolder {
			TextView textView;
			RelativeLayout border;

			public FontViewHolder(View itemView) {
				super(itemView);
				// setting your elements..
				textView = (TextView) itemView.findViewById(R.id.textView);
				border = (RelativeLayout) itemView.findViewById(R.id.border);
			}

		}
	}
}
