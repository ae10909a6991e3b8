/*
 * Keeps the exam name TextView of one list row, found once by id so the row's text can be set
 * directly.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class ExamsHolders extends RecyclerView.ViewHolder {

    public TextView examNameTv;

    public ExamsHolders(View itemView) {
        super(itemView);
        examNameTv = (TextView) itemView.findViewById(R.id.examName);
    }
}
