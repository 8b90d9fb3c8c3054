// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads the given URI through Glide, with the hierarchy's placeholder, failure image and scale type.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    /**
     * Loads through Glide, not Fresco's pipeline; a scale type set on the hierarchy afterwards
     * takes effect only at the next call here.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (hierarchy.getActualImageScaleType() != null) {
            setScaleType(hierarchy.getActualImageScaleType().toImageViewScaleType());
        }
        DrawableRequestBuilder<Uri> request = Glide.with(getContext()).load(uri);
        if (hierarchy.getPlaceholderImage() != 0) {
            request = request.placeholder(hierarchy.getPlaceholderImage());
        }
        if (hierarchy.getFailureImage() != 0) {
            request = request.error(hierarchy.getFailureImage());
        }
        request.into(this);
    }
}
