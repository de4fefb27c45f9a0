/*
 * A vertical layout, inflated from scroll_gallery_view, that holds a lockable pager above a
 * horizontal thumbnail strip. Callers set it up through chained setters. setContext and
 * setThumbnailsEnabled must come before setImages, because setImages reads the fragment manager
 * and the thumbnail flag when it builds the adapter and the strip. The strip is built in list
 * order, so child i of the container belongs to page i, and the page listener relies on that index
 * match.
 */
package lorrerex.mirror.photo.image.editor.collage.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import lorrerex.mirror.photo.image.editor.collage.R;
import media.MediaItem;

/**
 * A swipeable pager of pictures with a strip of thumbnails under it; a tap on a thumbnail shows
 * its page, and the strip scrolls to follow the page shown.
 */
public class ScrollGalleryView extends LinearLayout {
    private final HackyViewPager viewPager;
    private final HorizontalScrollView thumbnailScroll;
    private final LinearLayout thumbnailContainer;
    private FragmentManager fragmentManager;
    private boolean thumbnailsEnabled;
    /**
     * Only its sign is used: above zero, setCurrentItem animates the page change.
     */
    private int duration;

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.scroll_gallery_view, this, true);
        viewPager = findViewById(R.id.viewPager);
        thumbnailScroll = findViewById(R.id.thumbnails_scroll_view);
        thumbnailContainer = findViewById(R.id.thumbnails_container);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // No child exists at that index when thumbnails are disabled, so the strip is left
                // where it is.
                View thumbnail = thumbnailContainer.getChildAt(position);
                if (thumbnail != null) {
                    // Centres the thumbnail in the strip. For example, a 300 px strip and an 80 px
                    // thumbnail at left 400 scroll to 400 - 110 = 290.
                    thumbnailScroll.smoothScrollTo(thumbnail.getLeft() - (thumbnailScroll.getWidth() - thumbnail.getWidth()) / 2, 0);
                }
            }
        });
    }

    public interface OnImageClickListener {
        void onImageClick();
    }

    public ScrollGalleryView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ScrollGalleryView setThumbnailsEnabled(boolean enabled) {
        thumbnailsEnabled = enabled;
        // GONE also gives the strip's space to the pager.
        thumbnailScroll.setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public ScrollGalleryView setContext(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public ScrollGalleryView setImages(List images) {
        // Each call replaces the adapter, so the pager starts over with the new list.
        viewPager.setAdapter(new GalleryPagerAdapter(fragmentManager, images, true, null));
        // Old thumbnails are removed even when thumbnails are now off, so the strip never shows a
        // previous list.
        thumbnailContainer.removeAllViews();
        if (thumbnailsEnabled) {
            int size = getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
            // The raw list must hold MediaItem elements, because each one is cast when its
            // thumbnail loads.
            for (int i = 0; i < images.size(); i++) {
                // Copied into a final local so each click listener keeps its own index.
                final int position = i;
                ImageView thumbnail = new ImageView(getContext());
                thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                thumbnail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(position);
                    }
                });
                ((MediaItem) images.get(i)).getLoader().loadThumbnail(getContext(), thumbnail, new ImageLoader.LoadCallback() {
                    // Loading is left to the item's loader, and nothing happens when it completes.
                    @Override
                    public void onComplete() {
                    }
                });
                thumbnailContainer.addView(thumbnail);
            }
        }
        return this;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, duration > 0);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }
}
