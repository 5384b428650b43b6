/*
 * Lets the user pick an inspection template for the default organization shop, shows that
 * template's categories in a list, collects the grade chosen in each row, and returns them to the
 * caller with a total score. initView builds the maps and the list before initData asks the server
 * for templates. The first template is shown by default, and tapping the title opens a menu to
 * switch templates, which discards earlier picks. The adapter reports each pick through
 * QuestionClassChange into mSelectedResultMap, and the save button turns that map into the result
 * intent.
 */
package com.cynovio.qomo.ui.activity.app;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovio.qomo.R;
import com.cynovio.qomo.aop.SingleClick;
import com.cynovio.qomo.common.QomoActivity;
import com.cynovio.qomo.common.QomoApplication;
import com.cynovio.qomo.http.request.inspection.GetTemplateListApi;
import com.cynovio.qomo.interfaces.IQuestionClassListener;
import com.cynovio.qomo.models.Category;
import com.cynovio.qomo.models.GradingSet;
import com.cynovio.qomo.models.Template;
import com.cynovio.qomo.ui.adapter.QuestionClassAdapter;
import com.cynovio.qomo.ui.dialog.MenuDialog;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalStoreTourQuestionClass extends QomoActivity implements IQuestionClassListener{

    public static LocalStoreTourQuestionClass newInstance() {
        return new LocalStoreTourQuestionClass();
    }
    /**
     * The activity itself is handed to every adapter it creates, so each row's pick arrives in
     * QuestionClassChange below.
     */
    private IQuestionClassListener mQuestionListener = this;
    private RecyclerView mRecyclerView;
    private TextView mQuestionTitle;
    private Map<String, String> mQuestionResultSelect;
    /**
     * The outer key is the id the adapter passes as questionId, which the save step looks up by
     * category id. The inner map goes from grade id to the JSON text of the chosen grade, which
     * must carry "score", "title" and "gradings".
     */
    private Map<String, Map<String, String>> mSelectedResultMap;
    private QuestionClassAdapter adapter;
    private List<Category> mCategoryList;
    private List<Template<Category>> mResult;
    private List<Object> mResultSelect;
    private List<String> mShowMenuList;

    private Template<Category> mItemResult;
    private String organization;

    @Override
    protected void initView() {

        mResultSelect = new ArrayList<>();
        mQuestionResultSelect = new HashMap<>();
        mSelectedResultMap = new HashMap<>();
        mCategoryList = new ArrayList<>();
        mShowMenuList = new ArrayList<>();

        // The shop id is read once here, so initTemplate, called from initData, asks for the
        // templates of the organization that was current when the screen opened.
        organization = ((QomoApplication)(getActivity().getApplication())).getDefaultOrganizationShop().id;

        mQuestionTitle = findViewById(R.id.local_question_class_title);
        mRecyclerView = findViewById(R.id.local_store_tour_question_class_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        setOnClickListener(mQuestionTitle);
    }

    @Override
    protected void initData() {
        setRightTitle(R.string.btn_save);
        initTemplate();
    }

    private void initTemplate() {
        EasyHttp.get(this)
                .api(new GetTemplateListApi()
                        .setOrganization(organization))
                .request(new HttpCallback<List<Template<Category>>>(this) {

                    @Override
                    public void onSucceed(List<Template<Category>> result) {
                        // With no templates, nothing is shown and the menu list stays empty.
                        if (result == null || result.size() <= 0)
                            return;

                        // Keeping every template lets a menu position be used as an index here,
                        // since mShowMenuList is filled in the same order.
                        LocalStoreTourQuestionClass.this.mResult = result;

                        mShowMenuList = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            mShowMenuList.add(result.get(i).title);
                        }
                        // The first template is shown until the user picks another from the title
                        // menu.
                        mItemResult = result.get(0);
                        mQuestionTitle.setText(mItemResult.title);
                        mCategoryList = mItemResult.categories;
                        adapter = new QuestionClassAdapter(getContext(), mCategoryList, mQuestionListener);
                        mRecyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast(e.getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_store_tour_question_class;
    }


    @SingleClick
    @Override
    public void onClick(View v) {
        // If no templates arrived, mShowMenuList is still the empty list from initView, so the
        // menu offers no entry and mResult is never indexed.
        if (v.getId() == R.id.local_question_class_title) {
            new MenuDialog.Builder(this)
                    .setList(mShowMenuList)
                    .setListener((dialog, position, string) -> {
                        mItemResult = mResult.get(position);
                        mQuestionTitle.setText(mItemResult.title);
                        // Picks belong to the old template's categories, so they are dropped
                        // before the new categories are shown; the map is also swapped for a new
                        // one after the adapter is set.
                        QuestionClassRemove();
                        mCategoryList = mItemResult.categories;
                        mRecyclerView.setAdapter(new QuestionClassAdapter(getContext(), mCategoryList, mQuestionListener));
                        mSelectedResultMap = new HashMap<>();
                    })
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(BaseDialog.ANIM_BOTTOM)
                    .show();

        }
    }

    @Override
    public void onRightClick(View v) {

        // Saving needs at least one pick; the map is never null after initView, but it is empty
        // until a row is answered.
        if (mSelectedResultMap == null || mSelectedResultMap.size() == 0) {
            toast("请选择有效数据！");
            return;
        }

        List<Object> categoryResults = new ArrayList<>();
        int totalScore = 0;
        // The loop follows the current template's category order, not the order in which grades
        // were picked.
        for (Category category : mCategoryList) {
            Map<String, String> map = mSelectedResultMap.get(category.id);
            // A category whose rows were never shown has no selection and is left out.
            if (map == null) continue;
            List<Object> gradelist = new ArrayList<>();
            Map<String, Object> categoryResult = new HashMap<>();

            for (Map.Entry<String, String> entry : map.entrySet()) {

                Map<String,Object> gradeMap = new HashMap<>();
                List<Object> gradingslist = new ArrayList<>();
                GradingSet gradingsObj = new GradingSet();
                // Each stored value is parsed back; "score" must be integer text or parseInt
                // throws, e.g. "5" adds 5 to the total.
                JSONObject jsonObj = JSON.parseObject(entry.getValue());
                int gradeScore = Integer.parseInt(jsonObj.getString("score"));
                gradingsObj.title = jsonObj.getString("title");
                gradingsObj.id = entry.getKey();
                String gradings = jsonObj.getString("gradings");
                JSONObject gradingsJson = JSON.parseObject(gradings);

                // The gradings object is wrapped in a one-element list under the grade's title;
                // the grade id is kept only on gradingsObj and does not reach the output.
                gradingslist.add(JSON.parseObject(gradings));
                gradeMap.put("title",gradingsObj.title);
                gradeMap.put("gradings",gradingslist);

                gradelist.add(gradeMap);
                // With picks scoring 3 and 4 in one category and 2 in another, totalScore ends at
                // 9.
                totalScore += gradeScore;
            }
            categoryResult.put("id",category.id);

            categoryResult.put("category",category.title);
            categoryResult.put("grades",gradelist);
            categoryResults.add(categoryResult);
        }

        // The caller receives the total as text, the raw pick map, the whole template as JSON, the
        // per-category list as JSON and the template id, under result code 2.
        Intent intent = new Intent();
        intent.putExtra("totalScore", String.valueOf(totalScore));
        // HashMap is Serializable, so the nested map can go into the extras as it is.
        intent.putExtra("selectData",(Serializable)mSelectedResultMap);
        intent.putExtra("itemResult",JSON.toJSONString(mItemResult));
        intent.putExtra("resultSelect",JSON.toJSONString(categoryResults));

        intent.putExtra("template_id",mItemResult.id);
        setResult(2, intent);
        finish();
    }

    //传递的选择好的answer
    @Override
    public void QuestionClassChange(String questionId, String gradeId, String jsonString) {
        // A second pick for the same grade id overwrites the earlier JSON, so each grade keeps
        // only its latest answer.
        if (!mSelectedResultMap.containsKey(questionId)) {
            Map<String, String> map = new HashMap<>();
            map.put(gradeId, jsonString);
            mSelectedResultMap.put(questionId, map);
        } else {
            mSelectedResultMap.get(questionId).put(gradeId, jsonString);
        }
    }

    //清空已选结果
    @Override
    public void QuestionClassRemove() {
        // Called when the template is switched; this empties the same map that the save step
        // reads.
        mSelectedResultMap.clear();
    }


}
