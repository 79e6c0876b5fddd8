/*
 * Shows an array of phone number strings, one per row, each formatted in international form beside
 * the flag of its region, or as the raw string with the flag hidden when anything in formatting
 * fails. Rows reuse the convert view when one is given, and the holder kept in its tag is rebound
 * to the number at each position.
 */
package com.Mirelin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class ContactNumberAdapter
        extends ArrayAdapter<String> {


    private LayoutInflater inflater;
    private PhoneNumberUtil phoneUtil;

    public ContactNumberAdapter(Context context, String[] items) {
        super(context, R.layout.adapter_contact_number, items);

        inflater = LayoutInflater.from(context);
        // One PhoneNumberUtil instance is kept and used by every row holder.
        phoneUtil = PhoneNumberUtil.getInstance();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String number = getItem(position);

        // A row is inflated only when there is nothing to recycle; the holder stored with setTag
        // is what the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_contact_number, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(number);

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.contact_number_adt_image_flag)
        ImageView imageFlag;
        @BindView(R.id.contact_number_adt_text_number)
        TextView textNumber;
        @BindView(R.id.contact_number_adt_image_call)
        View imageCall;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }

        public void bind(String number) {
            try {
                // With an empty default region, only numbers written with a leading plus and
                // country code parse; for example "0612345678" throws and falls to the catch,
                // which shows it as typed.
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, "");

                // A recycled row may have had its flag hidden by an earlier failed binding, so
                // visibility is restored here.
                imageFlag.setVisibility(View.VISIBLE);
                Util.applyFlagOnImageView(getContext(), phoneUtil.getRegionCodeForNumber(phoneNumber), imageFlag);
                textNumber.setText(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            } catch (Exception e) {
                // Any exception in the try, including one from the flag helper, lands here;
                // INVISIBLE keeps the flag's space so the text stays aligned.
                imageFlag.setVisibility(View.INVISIBLE);
                textNumber.setText(number);
            }
        }
    }
}
