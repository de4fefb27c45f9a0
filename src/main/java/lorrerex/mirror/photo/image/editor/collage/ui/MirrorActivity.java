/*
 * Screen that turns one chosen photo into mirror collages or 3D shape effects and then hands the
 * result to a sticker screen. At start it compresses the file at AppConstants.selectedImagePath
 * into sourceBitmap and shows it in slot1. Tapping a thumbnail in the shared horizontal list
 * reloads sourceBitmap and fills the two-slot layout, the four-slot layout or the shape slots with
 * plain and flipped copies made by flipBitmap. The two tabs swap the list's adapter and the
 * visible layouts, while position, selectedSlot, threeDPosition and threeDMode carry the current
 * choice between listeners and adapters. Touch listeners pass the touched slot to the other slots
 * of its layout, and the done menu item captures captureLayout to a JPEG in the cache directory
 * before starting AddStickerMirrorActivity with its path.
 */
package lorrerex.mirror.photo.image.editor.collage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppConstants;
import id.zelory.compressor.Compressor;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import lorrerex.mirror.photo.image.editor.collage.R;
import lorrerex.mirror.photo.image.editor.collage.model.Mirror;
import lorrerex.mirror.photo.image.editor.collage.model.ThreeDEffect;
import lorrerex.mirror.photo.image.editor.collage.util.TouchImageViewWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Both adapters are inner classes, so their click handlers read and write this activity's slots,
 * layouts and selection fields directly rather than through callbacks.
 */
public class MirrorActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbar_title;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    MirrorAdapter mirrorAdapter;
    ThreeDEffectAdapter threeDAdapter;

    /**
     * Raw lists that the adapters cast back to Mirror or ThreeDEffect; each load method clears and
     * refills its list before building a new adapter around it.
     */
    ArrayList mirrorItems = new ArrayList();
    ArrayList threeDItems = new ArrayList();
    TextView mirrorTab, threeDTab;
    LinearLayout primaryLayout, secondaryLayout, shapeLayout;
    RelativeLayout captureLayout;
    TouchImageViewWidget slot1, slot2, slot3, slot4, slot5, slot6, shapeSlot1, shapeSlot2, shapeSlot3, shapeSlot4;
    ImageView shapeImageView;
    /**
     * Holds the path of the last JPEG written by saveAndOpenSticker; it is also sent to the
     * sticker screen as an intent extra.
     */
    public static String savedImagePath = "";
    /**
     * Compressed copy of the chosen image. Some mirror cases replace it with a flipped copy, which
     * is why every thumbnail tap decodes it again from imagePath first.
     */
    Bitmap sourceBitmap;
    String imagePath;

    /**
     * selectedSlot is the position code of the last applied mirror, and 0 stops slot1 and slot2
     * from syncing. position is 0 while the two-slot primaryLayout is shown and 1 for the
     * four-slot secondaryLayout, so the mirror tab can restore it. threeDPosition is 0 for
     * two-shape effects and otherwise the effect's code.
     */
    int selectedSlot = 0, position = 0, threeDPosition = 0;

    //Index of the selected item in each list, empty when nothing is selected
    String selectedMirror = "", selectedThreeD = "";

    int[] imageViewIds = {
            R.id.imageView3,
            R.id.imageView4,
            R.id.imageView5,
            R.id.imageView6
    };

    //Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the helpers below, which all look views up in it.
        // bindViews must also run before loadMirrorItems and setupListeners, because both use the
        // recycler view and the slots it assigns.
        setContentView(R.layout.activity_mirror);

        //Initialize Toolbar
        setupToolbar();

        //Initialize Views
        bindViews();

        //Initialize MirrorItems
        loadMirrorItems();

        //Initialize Listeners
        setupListeners();
    }

    //Initialize Toolbar
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_btn_selector);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The title is a TextView inside the toolbar layout, not the action bar's own title.
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.mirror_image_view));
    }

    //Handle back button event
    @Override
    public void onBackPressed() {
        // Asks before leaving because edits are only kept through the done action. Cancelable is
        // off, so a tap outside the dialog or the back key does not dismiss it; only Yes or No
        // closes it.
        AlertDialog.Builder Exit = new AlertDialog.Builder(MirrorActivity.this);
        Exit.setMessage("Are you sure you want to exit without save changes?");
        Exit.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
                // Called right after finish so the closing screen uses the slide-out-right
                // animation instead of the default.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
        Exit.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        Exit.setCancelable(false);
        Exit.show();
    }

    //Bind all views to their id
    private void bindViews() {
        captureLayout = findViewById(R.id.captureLayout);
        shapeImageView = findViewById(R.id.shapeImageView);
        shapeLayout = findViewById(R.id.shapeLayout);
        shapeSlot1 = findViewById(R.id.shapeImageView1);
        shapeSlot2 = findViewById(R.id.shapeImageView2);
        shapeSlot3 = findViewById(R.id.shapeImageView3);
        shapeSlot4 = findViewById(R.id.shapeImageView4);
        mirrorTab = findViewById(R.id.txtMirror);
        threeDTab = findViewById(R.id.txtThreeD);
        primaryLayout = findViewById(R.id.mainLayout);
        secondaryLayout = findViewById(R.id.mainLayout1);
        slot1 = findViewById(R.id.imageView1);
        slot2 = findViewById(R.id.imageView2);
        slot3 = findViewById(R.id.imageView3);
        slot4 = findViewById(R.id.imageView4);
        slot5 = findViewById(R.id.imageView5);
        slot6 = findViewById(R.id.imageView6);
        recyclerView = findViewById(R.id.recyclerView);

        // One horizontal list serves both tabs. Switching tabs replaces its adapter rather than
        // creating a second list.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The mirror tab starts highlighted to match the mirror items that onCreate loads first.
        mirrorTab.setBackgroundColor(getResources().getColor(R.color.Button_Hover_Color));
        threeDTab.setBackgroundColor(getResources().getColor(R.color.Button_Normal_Color));
        mirrorTab.setTextColor(getResources().getColor(R.color.Button_Hover_Font_Color));
        threeDTab.setTextColor(getResources().getColor(R.color.Button_Normal_Font_Color));
    }

    //Set up all the listeners for ui interactions.
    private void setupListeners() {
        // Hides the shape views and shows whichever mirror layout was last chosen, using position
        // (0 for two slots, 1 for four). selectedMirror is not cleared, so the rebuilt list keeps
        // its border on the earlier choice.
        mirrorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shapeImageView.setVisibility(View.GONE);
                shapeLayout.setVisibility(View.GONE);
                if (position == 0) {
                    primaryLayout.setVisibility(View.VISIBLE);
                    secondaryLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    primaryLayout.setVisibility(View.GONE);
                    secondaryLayout.setVisibility(View.VISIBLE);
                }

                toolbar_title.setText(R.string.mirror_image_view);
                loadMirrorItems();
                mirrorTab.setBackgroundColor(getResources().getColor(R.color.Button_Hover_Color));
                threeDTab.setBackgroundColor(getResources().getColor(R.color.Button_Normal_Color));
                mirrorTab.setTextColor(getResources().getColor(R.color.Button_Hover_Font_Color));
                threeDTab.setTextColor(getResources().getColor(R.color.Button_Normal_Font_Color));
            }
        });

        threeDTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // threeDMode becomes 1 on the first 3D thumbnail tap. Until then this tab shows
                // the shape views without hiding the mirror layouts; after that it hides both of
                // them.
                if (threeDMode == 1) {
                    primaryLayout.setVisibility(View.GONE);
                    secondaryLayout.setVisibility(View.GONE);
                }

                shapeImageView.setVisibility(View.VISIBLE);
                shapeLayout.setVisibility(View.VISIBLE);
                toolbar_title.setText(R.string.three_d_effect);
                loadThreeDItems();
                mirrorTab.setBackgroundColor(getResources().getColor(R.color.Button_Normal_Color));
                threeDTab.setBackgroundColor(getResources().getColor(R.color.Button_Hover_Color));
                mirrorTab.setTextColor(getResources().getColor(R.color.Button_Normal_Font_Color));
                threeDTab.setTextColor(getResources().getColor(R.color.Button_Hover_Font_Color));
            }
        });

        // Initial state is the two-slot layout, with only slot1 showing the image.
        position = 0;
        primaryLayout.setVisibility(View.VISIBLE);
        secondaryLayout.setVisibility(View.GONE);

        imagePath = AppConstants.selectedImagePath;
        try {
            // Compresses to quality 50 before display. On IOException the stack trace is printed
            // and sourceBitmap keeps its previous value, which is null at startup.
            sourceBitmap = new Compressor(MirrorActivity.this).setQuality(50).compressToBitmap(new File(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // slot2 stays hidden until a mirror with a nonzero position code is chosen.
        slot2.setVisibility(View.GONE);
        slot1.setImageBitmap(sourceBitmap);

        // In two-shape mode (threeDPosition 0) a touch on shapeSlot1 only passes it to shapeSlot2.
        // In four-shape mode every other shape slot is placed relative to it, with the two numbers
        // giving the touched and the target slot's index from 1 to 4.
        shapeSlot1.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                if (threeDPosition != 0) {
                    shapeSlot2.placeShapeRelativeTo(shapeSlot1, 1, 2);
                    shapeSlot3.placeShapeRelativeTo(shapeSlot1, 1, 3);
                    shapeSlot4.placeShapeRelativeTo(shapeSlot1, 1, 4);
                } else {
                    shapeSlot2.setShapeImagePosition(shapeSlot1);
                }
            }
        });

        shapeSlot2.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                if (threeDPosition != 0) {
                    shapeSlot1.placeShapeRelativeTo(shapeSlot2, 2, 1);
                    shapeSlot3.placeShapeRelativeTo(shapeSlot2, 2, 3);
                    shapeSlot4.placeShapeRelativeTo(shapeSlot2, 2, 4);
                } else {
                    shapeSlot1.setShapeImagePosition(shapeSlot2);
                }
            }
        });

        // shapeSlot3 and shapeSlot4 are only visible in four-shape mode, so their listeners always
        // use the four-way placement with no mode check.
        shapeSlot3.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                shapeSlot1.placeShapeRelativeTo(shapeSlot3, 3, 1);
                shapeSlot2.placeShapeRelativeTo(shapeSlot3, 3, 2);
                shapeSlot4.placeShapeRelativeTo(shapeSlot3, 3, 4);
            }
        });

        shapeSlot4.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                shapeSlot1.placeShapeRelativeTo(shapeSlot4, 4, 1);
                shapeSlot2.placeShapeRelativeTo(shapeSlot4, 4, 2);
                shapeSlot3.placeShapeRelativeTo(shapeSlot4, 4, 3);
            }
        });

        // The four-slot layout numbers its slots 1 to 4 for slot3 to slot6. For example, touching
        // slot5 calls placeImageRelativeTo(slot5, 3, n) on each other slot n.
        slot3.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                slot4.placeImageRelativeTo(slot3, 1, 2);
                slot5.placeImageRelativeTo(slot3, 1, 3);
                slot6.placeImageRelativeTo(slot3, 1, 4);
            }
        });

        slot4.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                slot3.placeImageRelativeTo(slot4, 2, 1);
                slot5.placeImageRelativeTo(slot4, 2, 3);
                slot6.placeImageRelativeTo(slot4, 2, 4);
            }
        });

        slot5.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                slot3.placeImageRelativeTo(slot5, 3, 1);
                slot4.placeImageRelativeTo(slot5, 3, 2);
                slot6.placeImageRelativeTo(slot5, 3, 4);
            }
        });

        slot6.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                slot3.placeImageRelativeTo(slot6, 4, 1);
                slot4.placeImageRelativeTo(slot6, 4, 2);
                slot5.placeImageRelativeTo(slot6, 4, 3);
            }
        });

        // slot1 and slot2 only sync when a mirror code is set. The code is passed so the partner
        // knows which mirror arrangement it belongs to; with code 0, slot2 is hidden and there is
        // nothing to sync.
        slot1.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                if (selectedSlot != 0)
                    slot2.placeRelativeToSlot(slot1, selectedSlot);
            }
        });

        slot2.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onImageTouched() {
                if (selectedSlot != 0)
                    slot1.placeRelativeToSlot(slot2, selectedSlot);
            }
        });
    }

    //Load Mirror items
    private void loadMirrorItems() {
        // The numbers on each item line up with applyMirror. Items given 2 carry codes 0–4 and
        // 9–12, which fill slot1 and slot2; items given 4 carry codes 5–8 and 13–16, which fill
        // slot3 to slot6. The 0 or 1 between them is later passed to primaryLayout.setOrientation.
        // M-0 with code 0 means the single unmirrored image.
        mirrorItems.clear();
        mirrorItems.add(new Mirror("M-0", 2, 0, 0, getResources().getDrawable(R.drawable.m_0)));
        mirrorItems.add(new Mirror("M-1", 2, 0, 1, getResources().getDrawable(R.drawable.m_1)));
        mirrorItems.add(new Mirror("M-2", 2, 0, 2, getResources().getDrawable(R.drawable.m_2)));
        mirrorItems.add(new Mirror("M-3", 2, 1, 3, getResources().getDrawable(R.drawable.m_3)));
        mirrorItems.add(new Mirror("M-4", 2, 1, 4, getResources().getDrawable(R.drawable.m_4)));
        mirrorItems.add(new Mirror("M-5", 4, 1, 5, getResources().getDrawable(R.drawable.m_5)));
        mirrorItems.add(new Mirror("M-6", 4, 1, 6, getResources().getDrawable(R.drawable.m_6)));
        mirrorItems.add(new Mirror("M-7", 4, 1, 7, getResources().getDrawable(R.drawable.m_7)));
        mirrorItems.add(new Mirror("M-8", 4, 1, 8, getResources().getDrawable(R.drawable.m_8)));
        mirrorItems.add(new Mirror("M-9", 2, 0, 9, getResources().getDrawable(R.drawable.m_9)));
        mirrorItems.add(new Mirror("M-10", 2, 1, 10, getResources().getDrawable(R.drawable.m_10)));
        mirrorItems.add(new Mirror("M-11", 2, 0, 11, getResources().getDrawable(R.drawable.m_11)));
        mirrorItems.add(new Mirror("M-12", 2, 1, 12, getResources().getDrawable(R.drawable.m_12)));
        mirrorItems.add(new Mirror("M-13", 4, 1, 13, getResources().getDrawable(R.drawable.m_13)));
        mirrorItems.add(new Mirror("M-14", 4, 1, 14, getResources().getDrawable(R.drawable.m_14)));
        mirrorItems.add(new Mirror("M-15", 4, 1, 15, getResources().getDrawable(R.drawable.m_15)));
        mirrorItems.add(new Mirror("M-16", 4, 1, 16, getResources().getDrawable(R.drawable.m_16)));

        // A fresh adapter is built on every call, including each mirror tab tap. Selection
        // survives because it lives in the activity's selectedMirror field, not in the adapter.
        mirrorAdapter = new MirrorAdapter(getApplicationContext(), mirrorItems);
        recyclerView.setAdapter(mirrorAdapter);
    }

    //Load ThreeD items
    private void loadThreeDItems() {
        threeDItems.clear();
        //Every two effects share one shape
        int count = 0;
        int shape = 1;
        // shape rises before an item is added whenever two items already share it. So i = 1 and 2
        // get 1, i = 3 and 4 get 2, and so on up to i = 15 and 16 with 8.
        for (int i = 1; i <= 16; i++) {
            // getIdentifier looks the drawable up by the name "three_d_" plus i. It returns 0 for
            // a missing name, and getDrawable then throws Resources.NotFoundException.
            Drawable drawable = getResources().getDrawable(getResources().getIdentifier("three_d_" + i, "drawable", getPackageName()));
            String title = "3D-" + i;
            if (count == 2) {
                shape += 1;
                count = 0;
            }
            // The effect code is i and the size is 2, so applyThreeDEffect picks the plain or
            // flipped left slot by i's parity. For example, i = 3 gets shape 2 with the plain
            // image on the left.
            threeDItems.add(new ThreeDEffect(title, i, 2, shape, drawable));
            count++;
        }

        // Effects 17 to 20 pass 4 where the loop passes 2, and pair up on 9 and 10 the way the
        // loop pairs up on shape.
        threeDItems.add(new ThreeDEffect("3D-17", 17, 4, 9, getResources().getDrawable(R.drawable.three_d_17)));
        threeDItems.add(new ThreeDEffect("3D-18", 18, 4, 9, getResources().getDrawable(R.drawable.three_d_18)));
        threeDItems.add(new ThreeDEffect("3D-19", 19, 4, 10, getResources().getDrawable(R.drawable.three_d_19)));
        threeDItems.add(new ThreeDEffect("3D-20", 20, 4, 10, getResources().getDrawable(R.drawable.three_d_20)));

        // Replaces the mirror adapter on the shared list. The 3D thumbnails use the same row
        // layout.
        threeDAdapter = new ThreeDEffectAdapter(getApplicationContext(), threeDItems);
        recyclerView.setAdapter(threeDAdapter);
    }

    //Adapter for the mirror layouts
    public class MirrorAdapter extends RecyclerView.Adapter {
        ArrayList items;
        Context context;

        //Provide a suitable constructor
        public MirrorAdapter(Context context, ArrayList items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_mirror, parent, false);
            return new MirrorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MirrorViewHolder itemHolder = (MirrorViewHolder) holder;
            bindMirrorItem(itemHolder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindMirrorItem(MirrorViewHolder holder, int pos) {
            holder.thumbnail.setImageDrawable(((Mirror) items.get(pos)).getImage());
            holder.titleView.setText(((Mirror) items.get(pos)).getTitle());
            // Shows the selection border only on the row whose index equals selectedMirror. An
            // empty string hides all borders, and the short-circuit keeps parseInt from seeing it.
            holder.borderView.setVisibility(selectedMirror.equals("") || pos != Integer.parseInt(selectedMirror) ?
                    View.GONE : View.VISIBLE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedMirror = String.valueOf(pos);
                    // Rebinds every row so the previous border hides and the new one shows.
                    notifyDataSetChanged();

                    try {
                        // Decodes the file again so each choice starts from the unflipped image,
                        // since an earlier applyMirror may have replaced sourceBitmap with a
                        // flipped copy.
                        sourceBitmap = new Compressor(MirrorActivity.this).setQuality(50).compressToBitmap(new File(imagePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Code 0 resets to a single plain image in slot1. selectedSlot is cleared so
                    // slot1's touch listener stops moving the hidden slot2.
                    if (((Mirror) items.get(pos)).getPosition() != 0)
                        slot2.setVisibility(View.VISIBLE);
                    else {
                        slot2.setVisibility(View.GONE);
                        selectedSlot = 0;
                        slot1.setImageBitmap(sourceBitmap);
                        slot1.invalidate();
                    }

                    // Size 4 switches to the four-slot layout and records position 1. Size 2 shows
                    // the two-slot layout laid out with the item's orientation value and records
                    // 0.
                    if (((Mirror) items.get(pos)).getDimen() == 4) {
                        primaryLayout.setVisibility(View.GONE);
                        secondaryLayout.setVisibility(View.VISIBLE);
                        position = 1;
                    } else if (((Mirror) items.get(pos)).getDimen() == 2) {
                        primaryLayout.setVisibility(View.VISIBLE);
                        secondaryLayout.setVisibility(View.GONE);
                        position = 0;
                        primaryLayout.setOrientation(((Mirror) items.get(pos)).getOrientation());
                    }

                    applyMirror(((Mirror) items.get(pos)).getPosition(), ((Mirror) items.get(pos)).getDimen());
                }
            });
        }

        //Fill the slots of the chosen layout with plain and flipped copies of the source image
        public void applyMirror(int position, int dimen) {
            // Stored before filling so slot1 and slot2's listeners use the new code. For code 0 no
            // case matches, and the two slots are only redrawn.
            selectedSlot = position;
            if (dimen == 2) {
                // Codes 1 to 4 pair the plain image with a horizontal flip (1, 2) or a vertical
                // flip (3, 4), swapping which slot holds the plain copy. Code 4 leaves
                // sourceBitmap itself flipped vertically.
                if (position == 1) {
                    slot1.setImageBitmap(sourceBitmap);
                    slot2.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                } else if (position == 2) {
                    slot1.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    slot2.setImageBitmap(sourceBitmap);
                } else if (position == 3) {
                    slot1.setImageBitmap(sourceBitmap);
                    slot2.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.VERTICAL));
                } else if (position == 4) {
                    slot2.setImageBitmap(sourceBitmap);
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.VERTICAL);
                    slot1.setImageBitmap(sourceBitmap);
                } else if (position == 9) {
                    slot1.setImageBitmap(sourceBitmap);
                    slot2.setImageBitmap(sourceBitmap);
                } else if (position == 10) {
                    slot1.setImageBitmap(sourceBitmap);
                    slot2.setImageBitmap(sourceBitmap);
                } else if (position == 11) {
                    slot1.setImageBitmap(sourceBitmap);
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL);
                    slot2.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.VERTICAL));
                } else if (position == 12) {
                    slot1.setImageBitmap(sourceBitmap);
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.VERTICAL);
                    slot2.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                }

                slot1.invalidate();
                slot2.invalidate();
            } else {
                // Codes 5 to 8 place the plain image in one corner and build the other three from
                // it. For code 5, slot3 is plain, slot4 is flipped horizontally, slot5 vertically,
                // and slot6 both ways. Codes 6 to 8 start the plain copy in slot4, slot5 or slot6
                // instead.
                if (position == 5) {
                    slot3.setImageBitmap(sourceBitmap);
                    slot4.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.VERTICAL);
                    slot5.setImageBitmap(sourceBitmap);
                    slot6.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                } else if (position == 6) {
                    slot4.setImageBitmap(sourceBitmap);
                    slot6.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.VERTICAL));
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL);
                    slot3.setImageBitmap(sourceBitmap);
                    slot5.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.VERTICAL));
                } else if (position == 7) {
                    slot5.setImageBitmap(sourceBitmap);
                    slot6.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.VERTICAL);
                    slot3.setImageBitmap(sourceBitmap);
                    slot4.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                } else if (position == 8) {
                    slot6.setImageBitmap(sourceBitmap);
                    slot4.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.VERTICAL));
                    sourceBitmap = flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL);
                    slot5.setImageBitmap(sourceBitmap);
                    slot3.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.VERTICAL));
                } else if (position == 13) {
                    slot6.setImageBitmap(sourceBitmap);
                    slot4.setImageBitmap(sourceBitmap);
                    slot5.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    slot3.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                } else if (position == 14) {
                    slot3.setImageBitmap(sourceBitmap);
                    slot6.setImageBitmap(sourceBitmap);
                    slot4.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    slot5.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                } else if (position == 15) {
                    slot4.setImageBitmap(sourceBitmap);
                    slot5.setImageBitmap(sourceBitmap);
                    slot3.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    slot6.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                } else if (position == 16) {
                    slot3.setImageBitmap(sourceBitmap);
                    slot4.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    slot5.setImageBitmap(sourceBitmap);
                    slot6.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                }

                slot3.invalidate();
                slot4.invalidate();
                slot3.invalidate();
                slot6.invalidate();
            }
        }

        public class MirrorViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView borderView;
            TextView titleView;

            public MirrorViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.imageView);
                titleView = v.findViewById(R.id.title);
                borderView = v.findViewById(R.id.border);
            }
        }
    }

    //Adapter for the 3D effects
    public class ThreeDEffectAdapter extends RecyclerView.Adapter {
        ArrayList items;
        Context context;

        //Provide a suitable constructor
        public ThreeDEffectAdapter(Context context, ArrayList items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_mirror, parent, false);
            return new ThreeDViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThreeDViewHolder itemHolder = (ThreeDViewHolder) holder;
            bindThreeDItem(itemHolder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void bindThreeDItem(ThreeDViewHolder holder, int pos) {
            holder.thumbnail.setImageDrawable(((ThreeDEffect) items.get(pos)).getImage());
            holder.titleView.setText(((ThreeDEffect) items.get(pos)).getTitle());
            holder.borderView.setVisibility(selectedThreeD.equals("") || pos != Integer.parseInt(selectedThreeD) ?
                    View.GONE : View.VISIBLE);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedThreeD = String.valueOf(pos);
                    notifyDataSetChanged();

                    try {
                        sourceBitmap = new Compressor(MirrorActivity.this).setQuality(50).compressToBitmap(new File(imagePath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Set once the first effect is tapped and not reset later in this screen. The
                    // 3D tab checks it to decide whether to hide the mirror layouts.
                    threeDMode = 1;
                    primaryLayout.setVisibility(View.GONE);
                    secondaryLayout.setVisibility(View.GONE);

                    // The overlay drawable is named "shape" plus the item's shape number. For
                    // example, 3D-5 has shape 3, so "shape3" is looked up by name.
                    String key = "shape" + ((ThreeDEffect) items.get(pos)).getShape();
                    int resourceId = getResources().getIdentifier(key, "drawable", getPackageName());
                    shapeImageView.setImageResource(resourceId);

                    applyThreeDEffect(((ThreeDEffect) items.get(pos)).getPosition(), ((ThreeDEffect) items.get(pos)).getDimen());
                }
            });
        }

        //Fill the shape slots with the source image, alternating plain and mirrored copies
        private void applyThreeDEffect(int position, int dimen) {
            // Two-shape effects hide shape slots 3 and 4 and give the layout a weight sum of 2, so
            // the two visible slots split it. They also set threeDPosition to 0 so the touch
            // listeners sync only the pair.
            if (dimen == 2) {
                threeDPosition = 0;
                shapeLayout.setWeightSum(2);
                shapeSlot3.setVisibility(View.GONE);
                shapeSlot4.setVisibility(View.GONE);

                // Even codes put a horizontally flipped copy first and odd codes put the plain
                // image first. For example, 3D-4 shows flipped then plain.
                if (position % 2 == 0) {
                    shapeSlot1.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    shapeSlot2.setImageBitmap(sourceBitmap);
                } else {
                    shapeSlot1.setImageBitmap(sourceBitmap);
                    shapeSlot2.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                }

                shapeSlot1.invalidate();
                shapeSlot2.invalidate();
            } else {
                // Four-shape effects (codes 17 to 20) store their nonzero code, which switches the
                // shape listeners to four-way placement, and show all four slots. For example,
                // 3D-17 is odd, so slots 1 and 3 get the plain image and slots 2 and 4 the flip.
                threeDPosition = position;
                shapeLayout.setWeightSum(4);
                shapeSlot3.setVisibility(View.VISIBLE);
                shapeSlot4.setVisibility(View.VISIBLE);

                if (position % 2 == 0) {
                    shapeSlot1.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    shapeSlot2.setImageBitmap(sourceBitmap);
                    shapeSlot3.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    shapeSlot4.setImageBitmap(sourceBitmap);
                } else {
                    shapeSlot1.setImageBitmap(sourceBitmap);
                    shapeSlot2.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                    shapeSlot3.setImageBitmap(sourceBitmap);
                    shapeSlot4.setImageBitmap(flipBitmap(sourceBitmap, FlipDirection.HORIZONTAL));
                }

                shapeSlot1.invalidate();
                shapeSlot2.invalidate();
                shapeSlot3.invalidate();
                shapeSlot4.invalidate();
            }
        }

        public class ThreeDViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView borderView;
            TextView titleView;

            public ThreeDViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.imageView);
                titleView = v.findViewById(R.id.title);
                borderView = v.findViewById(R.id.border);
            }
        }
    }

    /**
     * 0 until the first 3D thumbnail tap, then 1 for the rest of this screen's life.
     */
    int threeDMode = 0;

    /**
     * Builds a new bitmap of the same size through a matrix scaled by -1 on one axis, with
     * filtering on; the source bitmap is not modified. A null direction matches neither case and
     * returns the source itself.
     */
    public static Bitmap flipBitmap(Bitmap source, FlipDirection direction) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();

        if (direction == FlipDirection.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (direction == FlipDirection.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return source;
        }

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    //Save and open sticker after applying mirror end.
    private void saveAndOpenSticker() {
        // The drawing cache renders captureLayout as it looks now, so the saved picture contains
        // whichever slot layout and shape views are visible.
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap originalBitmap = captureLayout.getDrawingCache();

        File file = null;
        int quality = 100;
        try {
            // createTempFile makes a uniquely named file in the app cache directory, with ".tmp"
            // added because the suffix is null. The FileOutputStream below writes at that same
            // path.
            file = File.createTempFile("temp", null, getCacheDir());
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            // Written as JPEG at full quality 100, unlike the quality 50 used when loading the
            // source.
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // Tells the media scanner about the new file's URI.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        sendBroadcast(mediaScanIntent);

        savedImagePath = String.valueOf(file);
        Intent intent = new Intent(getApplicationContext(), AddStickerMirrorActivity.class);
        intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, savedImagePath);
        // finish removes this screen, so going back from the sticker screen does not return to the
        // editor.
        startActivity(intent);
        finish();
    }

    public enum FlipDirection {
        VERTICAL, HORIZONTAL
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done action that onOptionsItemSelected routes to saveAndOpenSticker.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow goes through onBackPressed, so it shows the same exit
            // confirmation.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.menu_done:
                saveAndOpenSticker();
                return true;
        }
        // Returning false tells the framework this activity did not handle the item.
        return false;
    }
}
