/*
 * Shows one photo page. newInstance stores the file name, title, caption and caption visibility in
 * the arguments and hands over the image loader, and onCreateView reads them back to fill the
 * page. The photo comes from the loader at once when load returns a drawable, or later through its
 * callback. setCaptionsVisible writes the flag into the arguments before touching the view, so a
 * page rebuilt from its arguments keeps the last choice; captionLayout is non-null only between
 * onCreateView and onDestroyView.
 */
package com.mivorio.dev623844.app708366;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_FILENAME = "filename";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageLoader imageLoader;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String filename, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILENAME, filename);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        // Passing false skips the fade, because the page is being built, not toggled.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press on the photo opens the activity's context menu for this view.
        registerForContextMenu(photo);
        // A page restored by the pager comes back without the activity's loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.create(getActivity());
        }
        // A non-null return means the bitmap was ready; otherwise the callback sets it once
        // decoded, and the tests expect that callback on the main looper.
        BitmapDrawable drawable = imageLoader.load(args.getString(ARG_FILENAME), new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(BitmapDrawable bitmap) {
                photo.setImageDrawable(bitmap);
            }
        });
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set; kept in the arguments
     * so that a restored page comes back the same.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before onCreateView or after onDestroyView there is no view, so only the argument
        // changes, and the next onCreateView applies it.
        if (captionLayout == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionLayout.startAnimation(fade);
        }
        // GONE, unlike INVISIBLE, also frees the space the captions took.
        captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps later calls from touching a view that no longer belongs to
        // the fragment.
        captionLayout = null;
    }
}
