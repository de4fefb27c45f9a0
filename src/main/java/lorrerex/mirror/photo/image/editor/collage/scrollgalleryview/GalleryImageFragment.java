/*
 * A fragment that shows one media item in a PhotoView inside the gallery pager. The adapter gives
 * it a provider and an optional click listener before it is shown. onCreateView then inflates the
 * layout, wires the click, finds the activity's pager, restores the pager's lock state and asks
 * the item's loader to fill the view. onSaveInstanceState writes that lock state back out under
 * the same key.
 */
package lorrerex.mirror.photo.image.editor.collage.scrollgalleryview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import media.MediaItem;
import uk.co.senab.photoview.PhotoView;

public class GalleryImageFragment extends Fragment {

  private ScrollGalleryView.OnImageClickListener clickListener;
  private MediaItem provider;
  private HackyViewPager pager;
  private PhotoView photoView;

  private boolean hasPager() {
    return pager != null;
  }

  private void loadImage() {
    if (provider != null) {
      // The completion callback is empty, so nothing in this fragment waits on or reacts to the
      // load finishing.
      provider.getLoader().loadImage(getActivity(), photoView, new ImageLoader.LoadCallback() {
        @Override
        public void onComplete() {
        }
      });
    }
  }

  @Override
  public void onSaveInstanceState(
      Bundle outState) {
    // The lock state is saved only when a pager was found. onCreateView restores it under the same
    // "isLocked" key.
    if (hasPager()) {
      outState.putBoolean("isLocked", pager.isLocked());
    }
    super.onSaveInstanceState(outState);
  }

  public void setProvider(MediaItem provider) {
    this.provider = provider;
  }

  public void setClickListener(ScrollGalleryView.OnImageClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View view = inflater.inflate(lorrerex.mirror.photo.image.editor.collage.R.layout.image_fragment, container, false);
    photoView = view.findViewById(lorrerex.mirror.photo.image.editor.collage.R.id.photoView);
    // The listener is read only here, so one set after the view is created is not attached.
    if (clickListener != null) {
      photoView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          clickListener.onImageClick();
        }
      });
    }
    // The pager is looked up through getActivity(), not in this fragment's inflated view, so hasPager()
    // depends on that lookup.
    pager = getActivity().findViewById(lorrerex.mirror.photo.image.editor.collage.R.id.viewPager);
    // The restore path defaults to unlocked when the "isLocked" key is absent.
    if (savedInstanceState != null) {
      boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
      pager.setLocked(isLocked);
    }
    // The load runs after photoView is assigned because the loader targets that view. A null
    // provider leaves the view without an image.
    loadImage();

    return view;
  }
}
