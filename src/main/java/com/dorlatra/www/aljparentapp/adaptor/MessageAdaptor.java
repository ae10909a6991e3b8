/*
 * Shows messages in a RecyclerView, each row with teacher name, subject, text and a date header.
 * The header appears only where the date changes from the row before. onBindViewHolder sets the
 * header through showingDate first and then the text fields. Equal dates share one header only
 * when they sit next to each other in the list.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.beans.MessageBean;
import com.dorlatra.www.aljparentapp.holder.MessageHolder;

import java.util.List;

public class MessageAdaptor extends RecyclerView.Adapter<MessageHolder>
{
    private Context context;
    private List<MessageBean> myMessageList;
    /**
     * Date of the most recent row that showed its header.
     */
    public String preDate;
    public MessageAdaptor(Context context, List<MessageBean> myList)
    {
        this.context =context;
        myMessageList=myList;
    }
    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewGroup mainGroup=(ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item,parent,false);
        MessageHolder listHolder=new MessageHolder(mainGroup);
        return listHolder;
    }

    /**
     * Each bind sets every shown field, because holders are reused across rows.
     */
    @Override
    public void onBindViewHolder(MessageHolder holder, int position)
    {
        final MessageBean messageBean=myMessageList.get(position);
        showingDate(holder,position,messageBean);
        holder.tvTeacherName.setText(messageBean.getStrTeacherName());
        holder.tvTeacherSubName.setText(messageBean.getStrTeacherSubName());
        holder.tvMessageDescription.setText(messageBean.getStrMessageDescription());
    }

    @Override
    public int getItemCount()
    {
       // A null list counts as empty.
       return (myMessageList != null)? myMessageList.size() : 0;
    }
    /**
     * The header is decided from positions alone. For dates Mon, Mon, Tue, row 0 shows Mon, row 1
     * hides its header and row 2 shows Tue. Each branch sets visibility explicitly, because a
     * reused holder may still be hidden from an earlier row. The row above must have a non-null
     * date, as equals is called on it.
     */
    public void showingDate(MessageHolder holder,int position,MessageBean messageBean)
    {
        if (position==0)
        {
            holder.tvMessageDate.setVisibility(View.VISIBLE);
            holder.tvMessageDate.setText(messageBean.getStrMessageDate());
            preDate =messageBean.getStrMessageDate();
        }
        else
        if (myMessageList.get(position-1).getStrMessageDate().equals(messageBean.getStrMessageDate()))
        {
            // Compared with the row above, as rows may be bound in any order.
            holder.tvMessageDate.setVisibility(View.GONE);
        }
        else
        {
            holder.tvMessageDate.setVisibility(View.VISIBLE);
            holder.tvMessageDate.setText(messageBean.getStrMessageDate());
            preDate =messageBean.getStrMessageDate();
        }
    }
}
