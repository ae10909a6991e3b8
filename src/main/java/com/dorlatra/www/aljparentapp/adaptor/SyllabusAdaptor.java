package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.beans.SyllabusBean;
import com.dorlatra.www.aljparentapp.common.DisplayMessage;
import com.dorlatra.www.aljparentapp.holder.SyllabusHolder;

import java.util.List;

/**
 * Syllabus rows showing subject and teacher subject, with a download button whose clicks this
 * adapter handles.
 */
public class SyllabusAdaptor extends RecyclerView.Adapter<SyllabusHolder> implements View.OnClickListener {

    //declare the variables
    Context context;
    List<SyllabusBean> syllabusBeanBeanList;

    //With the help of constructor we initialise the variables
    public SyllabusAdaptor(Context context, List<SyllabusBean> syllabusList) {
        this.context = context;
        syllabusBeanBeanList = syllabusList;

    }

    //Inflates the row layout and wraps it in a SyllabusHolder
    @Override
    public SyllabusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup childGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_of_syllabus_adaptor, parent, false);
        SyllabusHolder syllabusHolder = new SyllabusHolder(childGroup);
        return syllabusHolder;
    }

    @Override
    public void onBindViewHolder(SyllabusHolder holder, int position) {

        //get the SyllabusBean at this position and show its values
        SyllabusBean beans = syllabusBeanBeanList.get(position);
        holder.tvTeacherSubName.setText(beans.getStrTeacherSubName());
        holder.tvSubjectName.setText(beans.getStrSubjectName());
        // Every row shares this one listener, so onClick sees only the view id, not which row was
        // pressed.
        holder.btnSyllabusDownload.setOnClickListener(this);

        // Odd positions get the first colour and even positions the second, the reverse of
        // TeacherAdaptor. Both branches set a colour, so a recycled row is always repainted.
        if (position % 2 == 1) {

            holder.llSyllabus.setBackgroundColor(Color.parseColor("#FFD4DFFA"));

        } else {
            holder.llSyllabus.setBackgroundColor(Color.parseColor("#FFC6C8CC"));
        }
    }

    @Override
    public int getItemCount() {
        //We need check the size of the SyllabusBeanList null or not
        return (syllabusBeanBeanList != null) ? syllabusBeanBeanList.size() : 0;
    }


    @Override
    public void onClick(View v) {

        //switch to set the view on the particular case
        switch (v.getId()) {
            case R.id.btnSyllabusDownload:
                // Only shows a toast; no download starts here.
                DisplayMessage.DisaplayToast(context,"Syllabus id downling",false);

                break;
        }
    }
}
