// Stand-in for MagicIndicator's IPagerTitleView: one tab title; the navigator tells it how much it is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * While the pager scrolls from page i to i+1 by a fraction p, title i gets onLeave(p) and title
 * i+1 gets onEnter(p); leftToRight tells that the selection moves rightwards across them.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
