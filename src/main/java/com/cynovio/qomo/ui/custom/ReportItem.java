/*
 * A list row that shows one report: its date, organization name and template title, problem text,
 * a status label, a grades summary parsed from JSON, and tappable photo thumbnails. Every
 * constructor chains to the seven-argument one, which builds the content only when a report is
 * given; initSetData fills a row that was constructed with a null report. Tapping a photo opens it
 * in a PhotoDialog. Tapping the row opens RectificationListActivity with the report serialized to
 * JSON, and this happens only when the read-only flag is true.
 */
package com.cynovio.qomo.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cynovio.qomo.R;
import com.cynovio.qomo.models.Report;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.ui.activity.me.RectificationListActivity;
import com.cynovio.qomo.ui.dialog.PhotoDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportItem extends LinearLayout implements View.OnClickListener {

    private String mOrgName;
    private TextView mTitle,mTime,mStatus, mGradesText;

    private LinearLayout mImageLayout;
    /**
     * Read through its generic fields as a template with a String title and String values, such as
     * created_time, status and grades.
     */
    private Report<Template<String>, String, String> mReport;
    private ViewGroup mMainLayout ;

    /**
     * onClick launches the rectification list only when this is true.
     */
    private boolean mIsReadOnly = false;

    public ReportItem(Context context, Report report, String OrgName, boolean isReadOnly){
        this(context, null, report, OrgName, isReadOnly);
    }

    public ReportItem(Context context, AttributeSet attrs ,Report report, String OrgName, boolean isReadOnly) {
        this(context, attrs, 0, report, OrgName, isReadOnly);
    }

    public ReportItem(Context context, AttributeSet attrs, int defStyleAttr, Report report, String OrgName, boolean isReadOnly) {
        this(context, attrs, defStyleAttr, 0, report, OrgName, isReadOnly);
    }

    /**
     * Content is built only for a non-null report, so a row made with null stays empty and
     * clickless until initSetData.
     */
    public ReportItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, Report report, String OrgName, boolean isReadOnly) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mReport = report;
        mOrgName = OrgName;
        mIsReadOnly = isReadOnly;
        if(report != null){ iniView();}
    }


    /**
     * Each call with a non-null report inflates and appends another copy of the layout. A row
     * shows a single report only if content is built once, by either the constructor or this
     * method.
     */
    public void initSetData(Report report, String OrgName){
        mReport = report;
        mOrgName = OrgName;
        if(report != null){ iniView();}
    }

    private void iniView(){

        this.addView(mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.work_item_layout, this, false));
        mTitle = mMainLayout.findViewById(R.id.problem_desc);
        mTime = mMainLayout.findViewById(R.id.report_time);
        mStatus = mMainLayout.findViewById(R.id.report_status);
        mImageLayout = mMainLayout.findViewById(R.id.report_image_layout);
        mGradesText = mMainLayout.findViewById(R.id.problem_context);


        // Takes the first ten characters of created_time, the yyyy-MM-dd part of an ISO timestamp,
        // and throws on a shorter string. The result reads "<date> <org>(<template title>)", or
        // "<date> <org>()" when there is no template.
        String logTime = mReport.created_time.substring(0, 10) + " " + mOrgName +"(";

        if(mReport.template != null){
            logTime +=  mReport.template.title ;
        }

        logTime +=  ")" ;
        mTime.setText(logTime);
        if(mReport.problem != null){
            mTitle.setText(mReport.problem);
        }

        // Any status other than the two checked below shows this pending label and keeps the
        // layout's text color. A null status throws.
        String status = "待处理";

        if(mReport.status.equals("PENDING_APPROVAL")){
            mStatus.setTextColor(Color.GREEN);
            status = "已提交";
        }
        if(mReport.status.equals("COMPLETE")){
            mStatus.setTextColor(Color.GREEN);
            status = "已完成";
        }

        mStatus.setText(status);

        // grades must be a JSON array of {category, grades}, where each grade holds a title and a
        // gradings array of {label}. For example, a category "A" holding a grade "B" with labels
        // "x" and "y" gives "A\n    B(x)(y)\n". Any parse error skips setText, so the view keeps
        // its layout text.
        if(mReport.grades !=null) {
            try {
                JSONArray categorys = new JSONArray(mReport.grades);
                String categoryText = "" ;
                for (int categoryIndex = 0; categoryIndex < categorys.length(); categoryIndex++) {
                    JSONObject categoryObject = categorys.getJSONObject(categoryIndex);

                    String categoryName = categoryObject.getString("category");
                    categoryText += categoryName +"\n";
                    JSONArray categoryGrads = categoryObject.getJSONArray("grades");

                    for (int categoryGradsIndex = 0; categoryGradsIndex < categoryGrads.length(); categoryGradsIndex++) {
                        JSONObject categoryGradsObjec = categoryGrads.getJSONObject(categoryGradsIndex);

                        String categoryGradsTitle = categoryGradsObjec.getString("title");
                        categoryText += "    " + categoryGradsTitle ;

                        JSONArray gradingsArray = categoryGradsObjec.getJSONArray("gradings");
                        for (int gradingsIndex = 0; gradingsIndex < gradingsArray.length(); gradingsIndex++) {
                            JSONObject gradingObject = gradingsArray.getJSONObject(gradingsIndex);
                            String label = gradingObject.getString("label");
                            categoryText += "(" + label +")" ;
                        }
                        categoryText += "\n";
                    }
                }
                mGradesText.setText(categoryText);
            }catch (Exception e){

            }
        }

        float leftAndRightPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,30f,getResources().getDisplayMetrics());
        // Each picture gets its own thumbnail. Its click handler reads the URL back from the
        // tapped view, so there is no per-index capture. With no pictures, the whole container is
        // hidden.
        if (mReport.pics != null && mReport.pics.size()>0){
            for (int i=0;i<mReport.pics.size();i++) {
                CustomerImageView cImageView = new CustomerImageView(this.getContext());
                cImageView.setPadding(10,5,10,0);
                cImageView.setImageUrl(mReport.pics.get(i).pic);
                cImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomerImageView img = (CustomerImageView )v;
                        new PhotoDialog.Builder(getContext()).setImageUrl(img.getImageUrl()).show();
                    }
                });
                mImageLayout.addView(cImageView);
            }
        }
        else{
            mImageLayout.setVisibility(GONE);
        }

        // Registered only after content exists, so a row without a report never reacts to taps.
        this.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if(mIsReadOnly == false) return;
        Intent intent = new Intent(getContext(), RectificationListActivity.class);
        intent.putExtra("report", JSON.toJSONString(mReport));
        getContext().startActivity(intent);
    }

}
