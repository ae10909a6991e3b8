/*
 * Holds a syllabus row's teacher subject and subject name texts, its download button and its
 * container, found by id once so the row can be filled and the button wired directly.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class SyllabusHolder extends RecyclerView.ViewHolder {
    public TextView tvTeacherSubName, tvSubjectName;
    public Button btnSyllabusDownload;
    public LinearLayout llSyllabus;

    public SyllabusHolder(View view) {
        super(view);

        tvTeacherSubName = (TextView) view.findViewById(R.id.tvTeacherSubName);
        tvSubjectName = (TextView) view.findViewById(R.id.tvSubjectName);
        // btnSyllabusDownload must be a Button in the row layout.
        btnSyllabusDownload = (Button) view.findViewById(R.id.btnSyllabusDownload);
        llSyllabus = (LinearLayout) view.findViewById(R.id.llSyllabus);
    }
}
