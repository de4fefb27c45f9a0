/*
 * Shows one category of stickers in a grid and lets the user toggle each one's selection, with at
 * most ten selected. onViewCreated reads the pager position as the category, loadStickers maps it
 * to an inclusive index range, and an AsyncTask fills stickerNames with "s"+index before building
 * the adapter. Selection flags and the selected count are static in InitialCropActivity and shared
 * across fragments. The adapter and the click handler both find stickers there by name. After each
 * toggle, the hosting activity's count display is refreshed.
 */
package app.sticker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import lorrerex.mirror.photo.image.editor.collage.model.StickerData;
import lorrerex.mirror.photo.image.editor.collage.ui.AddStickerActivity;
import lorrerex.mirror.photo.image.editor.collage.ui.AddStickerMirrorActivity;
import lorrerex.mirror.photo.image.editor.collage.ui.InitialCropActivity;

import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends Fragment {

    StickerAdapter adapter;
    GridView gridView;
    /**
     * Inclusive bounds of the category's sticker indexes. Both stay 0 until loadStickers sets
     * them.
     */
    int minIndex = 0;
    int maxIndex = 0;
    /**
     * The adapter is given this same list object, so clearing or filling it changes what the
     * adapter reads.
     */
    ArrayList<String> stickerNames = new ArrayList<>();
    ArrayList<StickerData> stickers;

    public class LoadStickersTask extends AsyncTask<String, Void, Void> {

        @Override 
        protected void onPreExecute() {
            // Clears again on the main thread, so a load never appends to names left by an earlier
            // load.
            StickerFragment.this.stickerNames.clear();
            super.onPreExecute();
        }

        @Override 
        protected Void doInBackground(String... params) {
            try {
                // Bounds are inclusive. For example, category 1 (81 to 105) yields the 25 names
                // s81 through s105.
                for (int i = StickerFragment.this.minIndex; i <= StickerFragment.this.maxIndex; i++) {
                    StickerFragment.this.stickerNames.add("s" + i);
                }
                return null;
            } catch (Exception e) {
                // On failure the list may be only partly filled. onPostExecute still runs and
                // builds the adapter from whatever was added.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                return null;
            }
        }

        @Override 
        protected void onPostExecute(Void result) {
            setupAdapter(result);
        }
        
        protected void setupAdapter(Void result) {
            // Runs on the main thread through onPostExecute, and a new adapter replaces the old
            // one on each load. gridView must already be set; onViewCreated sets it before calling
            // loadStickers.
            StickerFragment.this.adapter = new StickerAdapter(StickerFragment.this.getActivity(), StickerFragment.this.stickerNames);
            StickerFragment.this.gridView.setAdapter(StickerFragment.this.adapter);
            super.onPostExecute(result);
        }
    }

    public class StickerAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> names;
        List<String> selectedItems;

        public StickerAdapter(Context context, ArrayList<String> names) {
            this.names = names;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.selectedItems = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.names.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the sticker name.
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = this.inflater.inflate(lorrerex.mirror.photo.image.editor.collage.R.layout.adapter_sticker, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) itemView.findViewById(lorrerex.mirror.photo.image.editor.collage.R.id.sticker_img);
            // Linear search for the shared sticker whose name matches this cell. Its selected flag
            // picks the background colour. If no name matches, the inflated background is left
            // unchanged.
            int index = 0;
            while (true) {
                if (index >= InitialCropActivity.stickerList.size()) {
                    break;
                }
                else if (!InitialCropActivity.stickerList.get(index).getName().equals(this.names.get(i))) {
                    index++;
                }
                else if (InitialCropActivity.stickerList.get(index).isSelected()) {
                    viewHolder.image.setBackgroundResource(lorrerex.mirror.photo.image.editor.collage.R.color.Sticker_Selected_Color);
                    break;
                }
                else {
                    viewHolder.image.setBackgroundResource(lorrerex.mirror.photo.image.editor.collage.R.color.Sticker_BG_Color);
                    break;
                }
            }
            // Looks up the drawable resource id by name (for example "s12") in the app's package
            // and loads it into the cell.
            Glide.with(getActivity()).load(getResources().getIdentifier(this.names.get(i), "drawable", getActivity().getPackageName())).into(viewHolder.image);
            return itemView;
        }

        private class ViewHolder {
            ImageView image;
        }
    }

    // Each category maps to a fixed range of sticker drawable indexes.
    public void loadStickers(int category) {
        this.stickerNames.clear();
        // A category outside 0 to 9 keeps the previous bounds. On a first call these are 0 and 0,
        // which produce the single name "s0".
        if (category == 0) {
            this.minIndex = 1;
            this.maxIndex = 80;
        }
        if (category == 1) {
            this.minIndex = 81;
            this.maxIndex = 105;
        }
        if (category == 2) {
            this.minIndex = 106;
            this.maxIndex = 169;
        }
        if (category == 3) {
            this.minIndex = 170;
            this.maxIndex = 234;
        }
        if (category == 4) {
            this.minIndex = 235;
            this.maxIndex = 283;
        }
        if (category == 5) {
            this.minIndex = 284;
            this.maxIndex = 307;
        }
        if (category == 6) {
            this.minIndex = 308;
            this.maxIndex = 319;
        }
        if (category == 7) {
            this.minIndex = 320;
            this.maxIndex = 339;
        }
        if (category == 8) {
            this.minIndex = 340;
            this.maxIndex = 371;
        }
        if (category == 9) {
            this.minIndex = 372;
            this.maxIndex = 391;
        }
        // The task's onPreExecute clears the list again before the background fill.
        new LoadStickersTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(lorrerex.mirror.photo.image.editor.collage.R.layout.fragment_sticker, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The pager position doubles as the category number passed to loadStickers.
        int category = FragmentPagerItem.getPosition(getArguments());
        this.gridView = (GridView) view.findViewById(lorrerex.mirror.photo.image.editor.collage.R.id.gridView);
        loadStickers(category);
        stickers = new ArrayList<>();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the shared sticker whose name is at the clicked position. Deselecting is
                // always allowed, while selecting is refused once ten are selected. If no name
                // matches, nothing changes.
                for (int i = 0; i < InitialCropActivity.stickerList.size(); i++) {
                    if (InitialCropActivity.stickerList.get(i).getName().equals(StickerFragment.this.stickerNames.get(position))) {
                        if (InitialCropActivity.stickerList.get(i).isSelected()) {
                            InitialCropActivity.stickerList.get(i).setSelected(false);
                            // The count is kept in step with the flags. Only AddStickerActivity
                            // and AddStickerMirrorActivity hosts get their displayed count
                            // updated; any other host does not.
                            InitialCropActivity.selectedCount--;
                            if (StickerFragment.this.getActivity() instanceof AddStickerActivity) {
                                ((AddStickerActivity) StickerFragment.this.getActivity()).setStickerCount(String.valueOf(InitialCropActivity.selectedCount));
                            } else if (StickerFragment.this.getActivity() instanceof AddStickerMirrorActivity) {
                                ((AddStickerMirrorActivity) StickerFragment.this.getActivity()).setStickerCount(String.valueOf(InitialCropActivity.selectedCount));
                            }
                        } else if (InitialCropActivity.selectedCount == 10) {
                            // Returns without changing any flag or count, so the count never goes
                            // above ten through this handler.
                            Toast.makeText(StickerFragment.this.getActivity(), "Can't select more than 10 sticker.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            InitialCropActivity.stickerList.get(i).setSelected(true);
                            // Incremented only after the limit test above, so the count can reach
                            // ten but not more.
                            InitialCropActivity.selectedCount++;
                            if (StickerFragment.this.getActivity() instanceof AddStickerActivity) {
                                ((AddStickerActivity) StickerFragment.this.getActivity()).setStickerCount(String.valueOf(InitialCropActivity.selectedCount));
                            } else if (StickerFragment.this.getActivity() instanceof AddStickerMirrorActivity) {
                                ((AddStickerMirrorActivity) StickerFragment.this.getActivity()).setStickerCount(String.valueOf(InitialCropActivity.selectedCount));
                            }
                        }
                        // Redraws the grid so getView recolours each cell from the updated flags.
                        StickerFragment.this.adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        });
    }
}
