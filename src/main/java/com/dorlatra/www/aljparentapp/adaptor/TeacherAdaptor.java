/*
 * Lists teachers in a RecyclerView, one row each with first name and email, on alternating
 * background colours. Rows are inflated into TeacherHolder and filled from the list given at
 * construction.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.beans.TeacherBean;
import com.dorlatra.www.aljparentapp.holder.TeacherHolder;

import java.util.List;

public class TeacherAdaptor extends RecyclerView.Adapter<TeacherHolder>{

    Context context;
    List<TeacherBean> teacherBeanList;


    public TeacherAdaptor(Context applicationContext, List<TeacherBean> teacherBeanList)
    {
        context = applicationContext;
        this.teacherBeanList = teacherBeanList;
    }

    @Override
    public TeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot false leaves it to the RecyclerView to add the row.
        ViewGroup childGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_of_teacher_adaptor,parent,false);
        TeacherHolder teacherHolder = new TeacherHolder(childGroup);
        return teacherHolder;





    }

    @Override
    public void onBindViewHolder(TeacherHolder holder, int position) {
        TeacherBean beans = teacherBeanList.get(position);
        holder.tvTeacherName.setText(beans.getStrTeacherFirstName());
        holder.tvTeacherEmail.setText(beans.getStrTeacherEmail());

        // Even positions take the first colour and odd positions the second, so rows 0 and 2 match
        // while row 1 differs. Both branches set a colour, because a reused row keeps its previous
        // background.
        if (position % 2 == 0){
            holder.llTeacherDetails.setBackgroundColor(Color.parseColor("#FFD4DFFA"));
        }else {
            holder.llTeacherDetails.setBackgroundColor(Color.parseColor("#FFC6C8CC"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (teacherBeanList != null) ? teacherBeanList.size() :0;
    }
}
