/*
 * A pager adapter that builds a new GalleryImageFragment for each position of a raw list of media
 * items. Each fragment is given its item, the shared click listener and the zoom flag in its
 * arguments bundle.
 */
package lorrerex.mirror.photo.image.editor.collage.scrollgalleryview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import media.MediaItem;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
  /**
   * The list reference is stored as passed, so getCount follows later changes to it. Each element
   * is cast to MediaItem in getItem.
   */
  private List images;
  private boolean zoom;
  private ScrollGalleryView.OnImageClickListener clickListener;

  private Fragment createFragment(MediaItem provider) {
    GalleryImageFragment fragment = new GalleryImageFragment();
    fragment.setProvider(provider);
    if (clickListener != null) {
      fragment.setClickListener(clickListener);
    }

    Bundle extras = new Bundle();
    // The zoom flag travels to the fragment under the "zoom" key of its arguments.
    extras.putBoolean("zoom", zoom);
    fragment.setArguments(extras);
    return fragment;
  }

  @Override
  public int getCount() {
    return images.size();
  }

  @Override
  public Fragment getItem(int position) {
    // A position past the end returns null instead of throwing. For example, with 3 items,
    // position 3 gives null.
    return (position < images.size())
        ? createFragment((MediaItem) images.get(position)) : null;
  }

  public GalleryPagerAdapter(
      FragmentManager fm,
      List images,
      boolean zoom,
      ScrollGalleryView.OnImageClickListener clickListener) {
    super(fm);
    this.images = images;
    this.zoom = zoom;
    this.clickListener = clickListener;
  }
}
