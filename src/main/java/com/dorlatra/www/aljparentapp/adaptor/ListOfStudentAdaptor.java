/*
 * Lists students in a RecyclerView, one row each with first name, class with an optional division,
 * school and profile photo. Binding reads a StudentBean from the list given at construction and
 * loads the photo through Picasso.
 */
package com.dorlatra.www.aljparentapp.adaptor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.beans.StudentBean;
import com.dorlatra.www.aljparentapp.holder.StudentHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ListOfStudentAdaptor extends RecyclerView.Adapter<StudentHolder> {

    /**
     * Raw list; each element is cast to StudentBean when it is bound.
     */
    List listOfStudent;
    Context context;

    public ListOfStudentAdaptor(Context applicationContext, List<StudentBean> listOfStudent) {
        this.listOfStudent = listOfStudent;
        this.context = applicationContext;
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup childViewGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_list_of_student_adaptor, parent, false);
        StudentHolder studentHolder = new StudentHolder(childViewGroup);
        return studentHolder;
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        // Any exception while binding, including a failed cast, is printed. The row then keeps the
        // fields already set, or the values from its last use.
        try {
            StudentBean studentBeanObject = (StudentBean) listOfStudent.get(position);
            holder.tvStudentName.setText(studentBeanObject.getStrStudentFirstName());

            // A division that is null, or the text "null" in any case, is left out. Class 5 with
            // division A gives "Standard : 5 Div : A", while division "NULL" gives "Standard : 5".
            if (studentBeanObject.getStrStudentDivision() == null || studentBeanObject.getStrStudentDivision().equalsIgnoreCase("null")) {
                holder.tvStudentStd.setText("Standard : " + studentBeanObject.getStrStudentClassName());
            } else {
                holder.tvStudentStd.setText("Standard : " + studentBeanObject.getStrStudentClassName() + " Div : " + studentBeanObject.getStrStudentDivision());

            }

            holder.tvStudentSchoolName.setText("School : " + studentBeanObject.getStrStudentSchoolName());
            // A blank address is passed as null, for which Picasso shows the placeholder.
            String photo = studentBeanObject.getStrStudentProfileImageUrl();
            Picasso.with(context)
                    .load(photo == null || photo.trim().isEmpty() ? null : photo)
                    .placeholder(R.drawable.ic_account_circle_white_48dp)
                    .error(R.drawable.ic_account_circle_white_48dp)
                    .into(holder.ivStudentProfileImage);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (listOfStudent != null) ? listOfStudent.size() : 0;
    }
}
