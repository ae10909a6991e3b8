package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.holder.ExamsHolders;

import java.util.List;

/**
 * Shows one exam name per row; each list item is shown as is.
 */
public class ExamsAdapter extends RecyclerView.Adapter<ExamsHolders>{

    //Declare the variables
    private List<String> itemList;
    private Context context;

    //Initialising the variables
    public ExamsAdapter(Context context, List<String> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    //Binding the ViewHolders layout to a variable
    @Override
    public ExamsHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exams_item, null);
        ExamsHolders rcv = new ExamsHolders(layoutView);
        return rcv;
    }

    //Binding the holders data with the specific widgets
    @Override
    public void onBindViewHolder(ExamsHolders holder, int position) {
        holder.examNameTv.setText(itemList.get(position));
    }

    //Returning the item count by taking the size of item-list
    @Override
    public int getItemCount() {
        // itemList is not null-checked, so it must be set to a list before the view asks for the
        // count.
        return this.itemList.size();
    }
}
