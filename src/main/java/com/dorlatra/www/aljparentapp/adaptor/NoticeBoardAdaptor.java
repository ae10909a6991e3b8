/*
 * Shows notices in a RecyclerView, each row with title, description and a date header. showingDate
 * runs first on every bind. It shows the header only on the first row or where the date differs
 * from the row above.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.beans.NoticeBean;
import com.dorlatra.www.aljparentapp.holder.NoticeHolder;

import java.util.List;

public class NoticeBoardAdaptor extends RecyclerView.Adapter<NoticeHolder> {

    public Context context;
    public List<NoticeBean> listOfNotices;
    /**
     * Date of the last row bound with a header.
     */
    String preDate;
    String nextDate;



    /**
     * The list is kept by reference, so the adapter sees the caller's later changes after a notify
     * call.
     */
    public NoticeBoardAdaptor(Context context, List<NoticeBean> listNotice) {
        this.context = context;
        listOfNotices = listNotice;

    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup childGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_of_notice_adaptor, parent, false);
        NoticeHolder noticeHolder = new NoticeHolder(childGroup);
        return noticeHolder;
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        // here we get the specific notice bean from the listOfNotices and show it in the holder
        final NoticeBean beans = listOfNotices.get(position);
        // Called before the text fields, so every bind also resets the header's visibility, which
        // a reused holder may carry over from another row.
        showingDate(holder,position,beans);
        holder.tvNoticeBoardTitle.setText(beans.getStrNoticeTitle());
        holder.tvNoticeBoardDescription.setText(beans.getStrNoticeDescription());

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, and no row is bound.
        return (listOfNotices != null)? listOfNotices.size() : 0;
    }

    /**
     * Compares with the row above, so rows may be bound in any order. Dates X, X, Y show X,
     * nothing, Y.
     */
    public void showingDate(NoticeHolder holder,int position,NoticeBean noticeBean)
    {
        // Row 0 has no row above, so its header always shows.
        if (position==0)
        {
            holder.tvMessageDate.setVisibility(View.VISIBLE);
            holder.tvMessageDate.setText(noticeBean.getStrNoticeDate());
            preDate =noticeBean.getStrNoticeDate();
        }
        else
        {
            holder.tvMessageDate.setVisibility(View.VISIBLE);
            // The dates are compared with equals, so the row above needs a non-null date. Equal
            // dates must be adjacent in the list to share one header.
            if (listOfNotices.get(position-1).getStrNoticeDate().equals(noticeBean.getStrNoticeDate()))
        {
            holder.tvMessageDate.setVisibility(View.GONE);
        }
        else
        {
            holder.tvMessageDate.setVisibility(View.VISIBLE);
            holder.tvMessageDate.setText(noticeBean.getStrNoticeDate());
            preDate =noticeBean.getStrNoticeDate();
        }

        }
    }

}
