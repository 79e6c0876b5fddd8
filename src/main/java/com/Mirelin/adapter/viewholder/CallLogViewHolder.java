/*
 * Renders one call-log entry as a list row with the contact picture and name, the formatted hour,
 * an optional country flag and name, and a duration that appears only for GlobalCallLog entries.
 * bind must run before notify, because notify uses the bound views and the rootView that bind
 * saves. Row clicks go to the abstract onClick, so each subclass decides what a tap does.
 */
package com.Mirelin.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.GlobalCallLog;
import com.Mirelin.tool.Util;

public abstract class CallLogViewHolder extends ViewHolder<CallLog> {

    @BindView(R.id.calllog_adt_image_picture)
    ImageView picture;
    @BindView(R.id.calllog_adt_text_display)
    TextView display;
    @BindView(R.id.calllog_adt_relative_sub_info)
    View relativeSubInfo;
    @BindView(R.id.calllog_adt_image_country)
    ImageView countryFlag;
    @BindView(R.id.calllog_adt_text_flag)
    TextView countryText;
    @BindView(R.id.calllog_adt_text_duration)
    TextView duration;
    @BindView(R.id.calllog_adt_text_hours)
    TextView hours;

    /**
     * Whole row view saved by bind, so notify can attach the click listener to it.
     */
    View rootView;

    @Override
    public void bind(View view) {
        ButterKnife.bind(this, view);
        rootView = view;
    }

    @Override
    public void notify(final CallLog callLog, int position, ArrayAdapterHelper arrayAdapterHelper) {
        Util.glideLoadContactUserPicture(getContext(), callLog.getContact(), picture, false, true);
        display.setText(callLog.getContact().toString());
        hours.setText(Util.getHourFormated(callLog.getDate(), getContext().getResources()));

        // Both branches set the visibility of the flag and the country text, because a recycled
        // row may still show the previous entry's country.
        if (callLog.getIso() != null)
        {
            countryFlag.setVisibility(View.VISIBLE);
            countryText.setVisibility(View.VISIBLE);
            Util.applyFlagOnImageView(getContext(), callLog.getIso(), countryFlag);
            countryText.setText(Util.getLocaleByIso(callLog.getIso()).getDisplayCountry());
        }
        else
        {
            countryFlag.setVisibility(View.GONE);
            countryText.setVisibility(View.GONE);
        }

        // Only GlobalCallLog entries have a duration, so the duration text is hidden for plain
        // CallLog entries.
        if (callLog instanceof GlobalCallLog)
        {
            duration.setVisibility(View.VISIBLE);
            duration.setText(Util.secToMinuteAndSec(((GlobalCallLog) callLog).getDuration()));
        }
        else
            duration.setVisibility(View.GONE);

        // The sub-info container is hidden only when both parts inside it are hidden, that is,
        // when there is no ISO code and the entry is not global. For example, an entry with an ISO
        // code that is not global keeps the container visible with just the flag and the country.
        relativeSubInfo.setVisibility((callLog.getIso() == null && !(callLog instanceof GlobalCallLog) ? View.GONE : View.VISIBLE));

        // A new listener is set on every notify, so a click reports the entry currently shown
        // rather than the one the row held before it was recycled.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallLogViewHolder.this.onClick(callLog);
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_calllog;
    }

    public abstract void onClick(CallLog callLog);
}
