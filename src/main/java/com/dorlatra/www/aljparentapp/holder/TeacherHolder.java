/*
 * Holds a teacher row's name and email texts and its container, found once by id so the row can be
 * filled without further lookups.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class TeacherHolder extends RecyclerView.ViewHolder {
    public TextView tvTeacherName, tvTeacherEmail;
    public LinearLayout llTeacherDetails;

    public TeacherHolder(View view) {
        super(view);

        tvTeacherName = (TextView) view.findViewById(R.id.tvTeacherName);
        tvTeacherEmail = (TextView) view.findViewById(R.id.tvTeacherEmail);
        // llTeacherDetails must be a LinearLayout in the row layout.
        llTeacherDetails = (LinearLayout)view.findViewById(R.id.llTeacherDetails);
    }
}
