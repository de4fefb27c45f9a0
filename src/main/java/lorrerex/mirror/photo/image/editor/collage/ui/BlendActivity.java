/*
 * An Android screen that blends a cropped photo over a chosen background. onCreate sets up the
 * toolbar, then bindViews, then setTabListeners. The photo tab and the gallery thumbnail each open
 * an image picker, and the pick is sent to CropActivity. When control comes back, the bitmap left
 * in MainActivity.cachedBitmap becomes either a draggable overlay in saveLayout or the background
 * in frameImage. Seek bars change the overlay through static fields that addOverlay fills in. The
 * done menu saves captureLayout and passes the file path to AddStickerActivity.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import util.AppConstants;
import utils.BitmapUtils;
import utils.DragTouchListener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lorrerex.mirror.photo.image.editor.collage.R;

public class BlendActivity extends androidx.appcompat.app.AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * These static fields are set by bindViews and addOverlay and read by onProgressChanged; they
     * stay null until those run.
     */
    public static SeekBar borderSeekBar;
    public static SeekBar opacitySeekBar;
    public static SeekBar alphaSeekBar;
    public static ImageView overlayImage;
    public static Bitmap photoBitmap;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageView frameImage;
    RelativeLayout saveLayout;
    LinearLayout photoLayout, backgroundLayout, blendLayout,
            backgroundDisplay, seekbarDisplay, captureLayout;
    TextView photoLabel, backgroundLabel, blendLabel;
    ImageView photoIcon, backgroundIcon, blendIcon;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * selectedIndex is the adapter position of the highlighted thumbnail, kept as a string. An
     * empty string means no highlight. It starts at "1" to match the background that bindViews
     * loads first.
     */
    String resultPath, selectedIndex = "1";
    BorderAdapter borderAdapter;
    /**
     * currentProgress is the level most recently passed to BitmapUtils.withOpacity, set by
     * addOverlay and by the opacity seek bar.
     */
    int screenWidth, screenHeight, currentProgress;

    /**
     * The thumbnails shown in the strip; entry 0 is the gallery entry. A click at position p loads
     * backgroundImageIds[p], so the two arrays must stay the same length and in the same order.
     */
    int[] borderThumbIds = {
            R.drawable.gallery_icon,
            R.drawable.sbg1,
            R.drawable.sbg2,
            R.drawable.sbg3,
            R.drawable.sbg4,
            R.drawable.sbg5,
            R.drawable.sbg6,
            R.drawable.sbg7,
            R.drawable.sbg8,
            R.drawable.sbg9,
            R.drawable.sbg10,
            R.drawable.sbg11,
            R.drawable.sbg12,
            R.drawable.sbg13,
            R.drawable.sbg14,
            R.drawable.sbg16,
            R.drawable.sbg17,
            R.drawable.sbg18,
            R.drawable.sbg19,
            R.drawable.sbg20,
            R.drawable.sbg21,
            R.drawable.sbg22,
            R.drawable.sbg23,
            R.drawable.sbg24,
            R.drawable.sbg25,
            R.drawable.sbg26
    };
    /**
     * Full-size backgrounds indexed by thumbnail position; entry 0 is never loaded, because
     * position 0 opens the picker instead.
     */
    int[] backgroundImageIds = {
            R.drawable.gallery_icon,
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4,
            R.drawable.bg5,
            R.drawable.bg6,
            R.drawable.bg7,
            R.drawable.bg8,
            R.drawable.bg9,
            R.drawable.bg10,
            R.drawable.bg11,
            R.drawable.bg12,
            R.drawable.bg13,
            R.drawable.bg14,
            R.drawable.bg16,
            R.drawable.bg17,
            R.drawable.bg18,
            R.drawable.bg19,
            R.drawable.bg20,
            R.drawable.bg21,
            R.drawable.bg22,
            R.drawable.bg23,
            R.drawable.bg24,
            R.drawable.bg25,
            R.drawable.bg26
    };

    /**
     * Request code 1 is routed in onActivityResult to cropping, which returns under code 3 as a
     * new overlay.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 6 is routed to cropping, which returns under code 5 as the new background.
     */
    private void pickBackground() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 6);
    }

    /**
     * Must run after setContentView. It also reads the screen size before it may call addOverlay,
     * which scales the photo to that size.
     */
    private void bindViews() {
        borderSeekBar = (SeekBar) findViewById(R.id.borderSeekbar);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekbar);
        alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekbar);
        // Only the border and opacity bars get a listener; alphaSeekBar just has its range set in
        // addOverlay.
        borderSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        saveLayout = (RelativeLayout) findViewById(R.id.relSave);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        blendLayout = (LinearLayout) findViewById(R.id.blendLayout);
        photoLabel = (TextView) findViewById(R.id.txtphotoLayout);
        backgroundLabel = (TextView) findViewById(R.id.txtbackgroundLayout);
        blendLabel = (TextView) findViewById(R.id.txtblendLayout);
        photoIcon = (ImageView) findViewById(R.id.imgphotoLayout);
        backgroundIcon = (ImageView) findViewById(R.id.imgbackgroundLayout);
        blendIcon = (ImageView) findViewById(R.id.imgblendLayout);
        seekbarDisplay = (LinearLayout) findViewById(R.id.seekbarDisplay);
        backgroundDisplay = (LinearLayout) findViewById(R.id.backgroundDisplay);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Thumbnails scroll horizontally in one row.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The screen opens on the background tab: the thumbnail panel is shown, the seek bar panel
        // is hidden, and the background tab takes the hover styling.
        setPanelVisibility(View.VISIBLE, View.GONE);
        updateTabStyles(
                R.drawable.photo_btn,
                R.drawable.bg_btn1,
                R.drawable.blend_btn,
                R.color.Button_Normal_Color,
                R.color.Button_Hover_Color,
                R.color.Button_Normal_Color,
                R.color.Button_Normal_Font_Color,
                R.color.Button_Hover_Font_Color,
                R.color.Button_Normal_Font_Color);

        // get screen height and width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // add the cached photo as a draggable overlay
        if (MainActivity.cachedBitmap != null) {
            addOverlay(MainActivity.cachedBitmap);
        }

        borderAdapter = new BorderAdapter(getApplicationContext(), borderThumbIds);
        recyclerView.setAdapter(borderAdapter);

        // Index 1 is the first real background, since index 0 is the gallery entry; this matches
        // selectedIndex "1".
        com.bumptech.glide.Glide.with(getApplicationContext()).load(backgroundImageIds[1]).into(frameImage);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // With home-as-up enabled, the back arrow arrives as android.R.id.home in
        // onOptionsItemSelected, which shows the exit dialog.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.blend_image));
    }

    /**
     * Takes resource ids, not colour values. The three icon drawables come first, then the three
     * tab background colours, then the three label colours, each in the order photo, background,
     * blend. The selected tab gets the "1" drawable variant and the hover colours.
     */
    private void updateTabStyles(int photoBg, int backgroundBg, int blendBg, int photoColor, int backgroundColor, int blendColor, int photoText, int backgroundText, int blendText) {
        photoLayout.setBackgroundColor(getResources().getColor(photoColor));
        backgroundLayout.setBackgroundColor(getResources().getColor(backgroundColor));
        blendLayout.setBackgroundColor(getResources().getColor(blendColor));
        photoLabel.setTextColor(getResources().getColor(photoText));
        backgroundLabel.setTextColor(getResources().getColor(backgroundText));
        blendLabel.setTextColor(getResources().getColor(blendText));
        photoIcon.setBackgroundResource(photoBg);
        backgroundIcon.setBackgroundResource(backgroundBg);
        blendIcon.setBackgroundResource(blendBg);
    }

    /**
     * The two panels share one space, and callers always pass one VISIBLE and one GONE.
     */
    private void setPanelVisibility(int backgroundVisibility, int seekbarVisibility) {
        backgroundDisplay.setVisibility(backgroundVisibility);
        seekbarDisplay.setVisibility(seekbarVisibility);
    }

    private void setTabListeners() {
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo tab starts the picker and highlights itself, but it leaves both panels
                // as they were.
                pickImage();
                updateTabStyles(
                        R.drawable.photo_btn1,
                        R.drawable.bg_btn,
                        R.drawable.blend_btn,
                        R.color.Button_Hover_Color,
                        R.color.Button_Normal_Color,
                        R.color.Button_Normal_Color,
                        R.color.Button_Hover_Font_Color,
                        R.color.Button_Normal_Font_Color,
                        R.color.Button_Normal_Font_Color);
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisibility(View.VISIBLE, View.GONE);
                updateTabStyles(
                        R.drawable.photo_btn,
                        R.drawable.bg_btn1,
                        R.drawable.blend_btn,
                        R.color.Button_Normal_Color,
                        R.color.Button_Hover_Color,
                        R.color.Button_Normal_Color,
                        R.color.Button_Normal_Font_Color,
                        R.color.Button_Hover_Font_Color,
                        R.color.Button_Normal_Font_Color);
            }
        });

        blendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisibility(View.GONE, View.VISIBLE);
                updateTabStyles(
                        R.drawable.photo_btn,
                        R.drawable.bg_btn,
                        R.drawable.blend_btn1,
                        R.color.Button_Normal_Color,
                        R.color.Button_Normal_Color,
                        R.color.Button_Hover_Color,
                        R.color.Button_Normal_Font_Color,
                        R.color.Button_Normal_Font_Color,
                        R.color.Button_Hover_Font_Color);
            }
        });
    }

    /**
     * Reacts to both user drags and programmatic changes, because isFromUser is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean isFromUser) {
        switch (seekbar.getId()) {
            case R.id.borderSeekbar:
                try {
                    // Inverts the bar, so higher progress means a more transparent overlay. With a
                    // max of 255, progress 55 gives image alpha 200. overlayImage is null until
                    // addOverlay has run, and any exception from this call is printed instead of
                    // thrown.
                    int opacityValue = borderSeekBar.getMax() - progress;
                    overlayImage.setImageAlpha(opacityValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.opacitySeekbar:
                // Progress 0 is raised to 1 before it goes to withOpacity. The content description
                // and currentProgress record the level that was actually applied. With no photo
                // yet, any level asks for one.
                if (progress == 0 && photoBitmap != null) {
                    overlayImage.setImageBitmap(BitmapUtils.withOpacity(photoBitmap, 1));
                    overlayImage.setContentDescription("1");
                    currentProgress = 1;
                } else if (photoBitmap != null) {
                    // Turns the bar back on in case the no-photo branch below turned it off
                    // earlier.
                    opacitySeekBar.setEnabled(true);
                    overlayImage.setImageBitmap(BitmapUtils.withOpacity(photoBitmap, progress));
                    overlayImage.setContentDescription(String.valueOf(progress));
                    currentProgress = progress;
                } else {
                    opacitySeekBar.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
    }

    /**
     * Scales the photo to the screen, stores it in the static photoBitmap for the opacity bar, and
     * wraps it in a new draggable container in saveLayout. Each call adds another container, and
     * the static overlayImage then points to the newest one.
     */
    public void addOverlay(Bitmap photoBitmap) {
        // The parameter shadows the static field, so both are set to the scaled bitmap here.
        photoBitmap = BlendActivity.photoBitmap = BitmapUtils.scaleBitmap(photoBitmap, screenWidth, screenHeight);
        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        ImageView mainImage = new ImageView(getApplicationContext());
        mainImage.setImageBitmap(photoBitmap);
        // INVISIBLE still takes layout space, so the container is sized by the full bitmap while
        // only the overlay copy on top is seen.
        mainImage.setVisibility(View.INVISIBLE);

        relativeLayout.addView(mainImage);
        ImageView overlayImage = new ImageView(getApplicationContext());
        int width = photoBitmap.getWidth();
        int height = photoBitmap.getHeight();

        // The alpha bar's range is a third of the shorter side, and it starts halfway. For a
        // 1080x720 bitmap, 720 < 1080 gives max 240 and progress 120. That same 120 becomes
        // currentProgress and is the first level passed to withOpacity.
        if (height < width) {
            alphaSeekBar.setMax(height / 3);
            alphaSeekBar.setProgress((height / 3) / 2);
            currentProgress = (height / 3) / 2;
        } else {
            alphaSeekBar.setMax(width / 3);
            alphaSeekBar.setProgress((width / 3) / 2);
            currentProgress = (width / 3) / 2;
        }

        overlayImage.setImageBitmap(BitmapUtils.withOpacity(photoBitmap, currentProgress));
        overlayImage.setContentDescription(String.valueOf(currentProgress));
        // The overlay starts at image alpha 125 whatever position the border bar is at.
        overlayImage.setImageAlpha(125);

        relativeLayout.addView(overlayImage);
        // The touch listener sits on the container, so both images move as one.
        relativeLayout.setOnTouchListener(new DragTouchListener());
        saveLayout.addView(relativeLayout);
        this.overlayImage = overlayImage;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and crops are dropped, and super is reached only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                if (resultCode == RESULT_OK) {
                    if (MainActivity.cachedBitmap != null) {
                        addOverlay(MainActivity.cachedBitmap);
                    }
                }
            } else if (requestCode == 1) {
                Intent nextScreen = new Intent(BlendActivity.this, CropActivity.class);
                // data is read without a null check, because a successful pick is expected to
                // carry the chosen image's URI.
                nextScreen.putExtra(AppConstants.EXTRA_IMAGE_PATH, BitmapUtils.getRealPath(data.getData(), getApplicationContext()));
                startActivityForResult(nextScreen, 3);
            } else if (requestCode == 5) {
                if (resultCode == RESULT_OK) {
                    if (MainActivity.cachedBitmap != null) {
                        // Clears any background resource so that only the cropped bitmap shows.
                        frameImage.setBackgroundResource(0);
                        frameImage.setImageBitmap(MainActivity.cachedBitmap);

                        // These are the sizes from frameImage's last layout pass, taken before the
                        // new bitmap is laid out. saveLayout is then given that size.
                        int widthNew = frameImage.getWidth();
                        int heightNew = frameImage.getHeight();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthNew, heightNew);
                        saveLayout.setLayoutParams(params);
                    }
                }
            } else if (requestCode == 6) {
                Intent nextScreen = new Intent(BlendActivity.this, CropActivity.class);
                nextScreen.putExtra(AppConstants.EXTRA_IMAGE_PATH, BitmapUtils.getRealPath(data.getData(), getApplicationContext()));
                startActivityForResult(nextScreen, 5);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // The dialog cannot be dismissed by tapping outside it, so the user must choose Yes or No.
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to exit without save changes?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlendActivity.this.finish();
                // Called right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must exist before they are bound, and they must be bound before
        // listeners can be attached to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend);
        setupToolbar();
        bindViews();
        setTabListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_done:
                // Renders captureLayout to a file through BitmapUtils.saveView and keeps its path
                // as text for the next screen.
                resultPath = String.valueOf(BitmapUtils.saveView(getApplicationContext(), captureLayout));
                Intent intent = new Intent(getApplicationContext(), AddStickerActivity.class);
                intent.putExtra(AppConstants.EXTRA_RESULT_PATH, resultPath);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                // Finishing here means Back from AddStickerActivity does not come back to this
                // screen.
                finish();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Returns false for other items, so the event is not marked as handled here.
        return false;
    }

    /**
     * Feeds the thumbnail strip. It draws a visible stroke around the item whose position equals
     * selectedIndex, and on a click it either opens the background picker (position 0) or loads
     * the matching entry of the outer backgroundImageIds into frameImage. It is an inner class so
     * it can reach that state.
     */
    public class BorderAdapter extends RecyclerView.Adapter<BorderAdapter.BorderViewHolder> {
        Context context;
        int[] thumbIds;

        public BorderAdapter(Context applicationContext, int[] thumbIds) {
            this.thumbIds = thumbIds;
            this.context = applicationContext;
        }

        @Override
        public int getItemCount() {
            return thumbIds.length;
        }

        @Override
        public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_background, parent, false);
            BorderViewHolder bh = new BorderViewHolder(view);
            return bh;
        }

        @Override
        public void onBindViewHolder(BorderViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(BorderViewHolder holder, int position) {
            // An empty selectedIndex clears every highlight. Any other value must parse as an
            // integer, or parseInt throws.
            if (selectedIndex.equals("")) {
                holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
            } else {
                if (position == (Integer.parseInt(selectedIndex))) {
                    holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_visible));
                } else {
                    holder.borderLayout.setBackground(getResources().getDrawable(R.drawable.stroke_invisible));
                }
            }

            holder.thumbImage.setImageResource(thumbIds[position]);
            holder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the item is bound. That is correct here, because
                    // notifyDataSetChanged below rebinds every item.
                    if (position == 0) {
                        pickBackground();
                    } else {
                        com.bumptech.glide.Glide.with(getApplicationContext()).load(backgroundImageIds[position]).into(frameImage);
                    }
                    // Selecting the gallery entry also moves the highlight to position 0, even
                    // before an image has been picked.
                    selectedIndex = String.valueOf(position);
                    // A full rebind is needed so that the previously highlighted item loses its
                    // stroke.
                    notifyDataSetChanged();
                }
            });
        }

        public class BorderViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbImage;
            RelativeLayout borderLayout;

            public BorderViewHolder(View itemView) {
                super(itemView);
                // Both ids must exist in adapter_background, or these fields stay null and
                // bindItem fails.
                thumbImage = (ImageView) itemView.findViewById(R.id.imageView);
                borderLayout = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }
    }
}
