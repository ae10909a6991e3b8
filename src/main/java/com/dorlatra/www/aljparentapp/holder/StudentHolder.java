/*
 * Holds views of a student row, the container, the name, Std and school name texts and the profile
 * image, found by id once when the holder is built so binding code can set them without further
 * lookups.
 */
package com.dorlatra.www.aljparentapp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.www.aljparentapp.R;

public class StudentHolder extends RecyclerView.ViewHolder {
    public TextView tvStudentName, tvStudentStd, tvStudentDiv, tvStudentSchoolName;
    public ImageView ivStudentProfileImage, ivSchoolLogo;
    public LinearLayout llStudentDetails;

    public StudentHolder(View view) {
        super(view);

        llStudentDetails = (LinearLayout) view.findViewById(R.id.llStudentDetails);
        tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
        tvStudentStd = (TextView) view.findViewById(R.id.tvStudentStd);
        tvStudentSchoolName = (TextView) view.findViewById(R.id.tvStudentSchoolName);
        // The profile image view must be an ImageView under this id.
        ivStudentProfileImage = (ImageView) view.findViewById(R.id.ivStudentProfileImage);
    }
}
