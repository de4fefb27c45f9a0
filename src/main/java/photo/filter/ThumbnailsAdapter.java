/*
 * Feeds a list of thumbnail items into a RecyclerView, one inflated row per item, and tracks a
 * single selected index. Binding shows the item's bitmap and sets the row border to one of two
 * stroke drawables, depending on whether the row is the selected one. A tap on an unselected row
 * reports that item's filter to the listener, moves the selection and rebinds every row so the
 * highlight follows.
 */
package photo.filter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import lorrerex.mirror.photo.image.editor.collage.R;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Index of the highlighted row; starting at 0 means the first item is highlighted before any
     * tap.
     */
    private int selectedPosition = 0;

    /**
     * Held as a raw List, and onBindViewHolder casts each element to ThumbnailItem, so any other
     * element type fails at bind time.
     */
    private List items;
    private FilterSelectListener listener;

    public ThumbnailsAdapter(List items, FilterSelectListener listener, Context context) {
        // Calling size here means a null list throws during construction rather than later.
        Log.v("THUMBNAILS_ADAPTER", "Thumbnails Adapter has " + items.size() + " items");
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.v("THUMBNAILS_ADAPTER", "On Create View Holder Called");
        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_filter, viewGroup, false);
        ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        //Set the bitmap and highlight the border of the selected item.
        final ThumbnailItem item = (ThumbnailItem) items.get(position);
        ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
        viewHolder.thumbnail.setImageBitmap(item.bitmap);
        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.border.setBackground( (position == selectedPosition)?context.getResources().getDrawable(R.drawable.stroke_visible):context.getResources().getDrawable(R.drawable.stroke_invisible));

        //Default listener which should simply cause the current image to change.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Tapping the row that is already selected does nothing, so the listener is not
                // told again about the same filter.
                if(selectedPosition != position) {
                    listener.onFilterSelected(item.filter);
                    selectedPosition = position;
                    // A full rebind is needed so the previously selected row also redraws with the
                    // invisible stroke.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        RelativeLayout border;

        public ThumbnailViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            border = (RelativeLayout) view.findViewById(R.id.border);

        }
    }
}
