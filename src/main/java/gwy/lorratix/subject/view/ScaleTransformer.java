package gwy.lorratix.subject.view;

import android.view.View;

/**
 * Gallery item transformer: the centred page at full size, its neighbours shrunk by up to a fifth.
 */
public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        // A centred pivot keeps a shrunken page centred in its slot.
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        // For example, fraction ±1 gives 0.8 and 0.5 gives 0.9.
        float scale = 1 - 0.2f * Math.abs(fraction);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
