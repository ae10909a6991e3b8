/*
 * Lists the marks for one exam, taking the selected exam name and the shared exam list from static
 * fields on Results. Each matching entry adds a text row and an orange divider to the result
 * container. While building rows it sums numeric totals and numeric marks and counts the rows
 * having each. The percentage line is shown only when the numeric totals and numeric marks occur
 * on exactly the same rows.
 */
package com.dorlatra.www.aljparentapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DisplayMark extends AppCompatActivity {

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_mark);


        // maxMarks and totaLSubjectCount track numeric totals; obtainedMarks and availableSubmarks
        // track numeric marks; pairedSubmarks counts rows where both are numeric.
        int maxMarks = 0;
        int obtainedMarks = 0;
        int totaLSubjectCount = 0;
        int availableSubmarks = 0;
        int pairedSubmarks = 0;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Marks");

        // The toolbar's up arrow finishes this screen, returning to whichever activity launched
        // it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView examNameTv = (TextView) findViewById(R.id.examNameTv);
        TextView tvDisplayPercentage = (TextView) findViewById(R.id.tvDisplayPercentage);
        examNameTv.setText(Results.examNameStr);

        LinearLayout resultLL = (LinearLayout) findViewById(R.id.examResultLL);

        // Results.examNameStr and examsBeenList must be filled before this screen opens; entries
        // are matched to the exam name ignoring case.
        for (int i = 0; i < Results.examsBeenList.size(); i++) {
            if (Results.examNameStr.equalsIgnoreCase(Results.examsBeenList.get(i).getExamName())) {
                TextView msg = new TextView(this);

                /************
                 * Calculate Percentage
                 * *********/
                try {
                    // The pattern "[0-9]+" rejects empty strings, signs and decimals. A value too
                    // large for int makes parseInt throw, and the catch skips it.
                    if (Results.examsBeenList.get(i).getTotalMarks().matches("[0-9]+")) {
                        maxMarks = maxMarks + Integer.parseInt(Results.examsBeenList.get(i).getTotalMarks());
                        totaLSubjectCount = totaLSubjectCount + 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                /*********
                 * Display
                 * *******/
                try {
                    // Any marks starting with "A" or "a" count as absent: shown as "AB" and adding
                    // zero to the obtained sum.
                    if (Results.examsBeenList.get(i).getMarks().equalsIgnoreCase("AB") || Results.examsBeenList.get(i).getMarks().equalsIgnoreCase("A") ||
                            Results.examsBeenList.get(i).getMarks().startsWith("A") || Results.examsBeenList.get(i).getMarks().startsWith("a")) {


                        msg.setText(Results.examsBeenList.get(i).getSubjectName() + " - " + "AB /" + Results.examsBeenList.get(i).getTotalMarks());

                        obtainedMarks = obtainedMarks + 0;

                    } else if (Results.examsBeenList.get(i).getMarks().matches("[0-9]+")) {

                        /***********
                         * Calculate Percentage
                         * *********/
                        if (Results.examsBeenList.get(i).getMarks().matches("[0-9]+")) {
                            msg.setText(Results.examsBeenList.get(i).getSubjectName() + " - " + Results.examsBeenList.get(i).getMarks() + "/" + Results.examsBeenList.get(i).getTotalMarks());
                            obtainedMarks = obtainedMarks + Integer.parseInt(Results.examsBeenList.get(i).getMarks());
                            availableSubmarks = availableSubmarks + 1;
                            // A row is paired only when its total is numeric as well. A numeric
                            // mark with a non-numeric total leaves the counts unequal and hides
                            // the percentage.
                            if (Results.examsBeenList.get(i).getTotalMarks().matches("[0-9]+")) {
                                pairedSubmarks = pairedSubmarks + 1;
                            }
                        }
                    } else {
                        // Other text marks are shown upper-cased and add nothing to the sums or
                        // counts.
                        msg.setText(Results.examsBeenList.get(i).getSubjectName() + " - " + Results.examsBeenList.get(i).getMarks().toUpperCase() + "/" + Results.examsBeenList.get(i).getTotalMarks());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                msg.setPadding(10,10,10,10);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 15, 0, 0);
                params.gravity = Gravity.CENTER_VERTICAL;
                msg.setLayoutParams(params);

                msg.setGravity(Gravity.CENTER);
                msg.setTextSize(16.0f);
                msg.setTextColor(Color.BLACK);


                resultLL.addView(msg);

                TextView line = new TextView(this);
                line.setBackgroundResource(R.drawable.orange_line);
                LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
                line.setLayoutParams(paramsLine);
                resultLL.addView(line);

            }


        }

        try {
            // Example: totals 100 and 100 with marks 80 and 70 give 150 * 100 / 200 = 75, shown as
            // "Percentage = 75 %". Integer division truncates, so 149 would show 74.
            if (totaLSubjectCount == pairedSubmarks && availableSubmarks == pairedSubmarks) {
                int percentage = obtainedMarks * 100 / maxMarks;
                tvDisplayPercentage.setVisibility(View.VISIBLE);
                tvDisplayPercentage.setText("Percentage = " + percentage + " %");
            } else {
                tvDisplayPercentage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // This also runs when maxMarks is zero, such as when no entry matched. All counts are
            // then zero, so the check passes and the division throws.
            tvDisplayPercentage.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }
}
