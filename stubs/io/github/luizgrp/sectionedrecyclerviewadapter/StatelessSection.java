// Stand-in for SectionedRecyclerViewAdapter's StatelessSection (v1.1.x API): a section with a header layout and an item layout.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {

    public StatelessSection(int headerResourceId, int itemResourceId) {
        super(headerResourceId, null, itemResourceId);
    }
}
