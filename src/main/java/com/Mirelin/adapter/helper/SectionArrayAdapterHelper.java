package com.Mirelin.adapter.helper;

import android.content.Context;
import android.widget.SectionIndexer;

import com.Mirelin.adapter.helper.viewholder.header.Headerable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a section index for fast scrolling, built from each item's header.
 */
public abstract class SectionArrayAdapterHelper<T extends Headerable>
        extends ArrayAdapterHelper<T>
        implements SectionIndexer {

    private List<Integer> sectionPosition;
    private String[] sections;

    /**
     * @param context  the context where the view is present
     * @param resource layout resource id of a row
     * @param items    list of the item object that will be displayed
     */
    public SectionArrayAdapterHelper(Context context, int resource, List<T> items) {
        super(context, resource, items);

        sectionPosition = new ArrayList<>();
        sections = new String[0];
    }


    /**
     * This method must be called to copy all element of the list into the adapter
     * and it will generate the index need for the header of the listView
     *
     * @param object list of all element that will be copied
     */
    @Override
    public void setAll(List<T> object) {
        clear();
        addAll(object);

        // sectionPosition gets one entry per item, in list order, holding that item's section
        // number.
        sectionPosition.clear();

        String oldSection = null;
        int currentSection = -1;
        List<String> sectionsList = new ArrayList<>();

        /* generate all sections of the list and record the section each
         item belongs to (a new section is only generated when the header
         changes, like A,B,C,...).
         */
        String section;
        for (T callLog : object) {
            section = callLog.getHeader(getContext());
            // Headers are compared ignoring case and only with the previous item, so the list must
            // already be grouped; headers A,a,B,A give sections [A,B,A] and positions [0,0,1,2].
            if (oldSection == null || !oldSection.equalsIgnoreCase(section)) {
                sectionsList.add(section);

                currentSection++;
                oldSection = section;
            }

            sectionPosition.add(currentSection);
        }

        sections = sectionsList.toArray(new String[sectionsList.size()]);

        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // First item of section i, or -1 when no item has that section.
        return sectionPosition.indexOf(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Throws if i lies outside the items indexed by the last setAll.
        return sectionPosition.get(i);
    }
}
