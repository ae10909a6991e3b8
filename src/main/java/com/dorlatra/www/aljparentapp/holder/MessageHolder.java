/*
 * Holds a message row's date, teacher name, teacher subject and message text views, found once by
 * id so the row can be filled directly.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class MessageHolder extends RecyclerView.ViewHolder {
    public TextView tvMessageDate, tvTeacherName, tvTeacherSubName, tvMessageDescription;

    /**
     * All four ids must resolve to TextViews in the row layout.
     */
    public MessageHolder(View view) {
        super(view);
        tvMessageDate = (TextView) view.findViewById(R.id.tvMessageDate);
        tvTeacherName = (TextView) view.findViewById(R.id.tvTeacherName);
        tvTeacherSubName = (TextView) view.findViewById(R.id.tvTeacherSubName);
        tvMessageDescription = (TextView) view.findViewById(R.id.tvMessageDescription);
    }
}
