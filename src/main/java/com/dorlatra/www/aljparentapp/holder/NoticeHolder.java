/*
 * Holds a notice-board row's container, date, title and description views, found by id once when
 * the holder is built so the row can be filled without further lookups.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class NoticeHolder extends RecyclerView.ViewHolder {
    public TextView tvMessageDate, tvNoticeBoardTitle, tvNoticeBoardDescription, tvNoticeBoardDate;
    public LinearLayout llNoticeBoard;

    public NoticeHolder(View view) {
        super(view);
        tvMessageDate = (TextView) view.findViewById(R.id.tvMessageDate);
        // llNoticeBoard must be a LinearLayout in the row layout.
        llNoticeBoard = (LinearLayout) view.findViewById(R.id.llNoticeBoard);
        tvNoticeBoardTitle = (TextView) view.findViewById(R.id.tvNoticeBoardTitle);
        tvNoticeBoardDescription = (TextView) view.findViewById(R.id.tvNoticeBoardDescription);
    }
}
