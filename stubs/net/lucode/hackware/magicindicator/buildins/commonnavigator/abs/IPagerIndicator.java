// Stand-in for MagicIndicator's IPagerIndicator: the mark drawn under (or behind) the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles' bounds, in the indicator's own coordinates, after each layout. */
    void onPositionDataProvide(List<Rect> positions);
}
