/*
 * Loads the job categories for a product, arranges them into a three-level tree for an
 * ExpandableListView and lets the user filter them by name. init reads the entry flag and product
 * id from the intent and starts the request. On success the parsed JSON list replaces JobList,
 * reallocateJobData groups it by parentId into mRootJob, and setDefaultJobPage attaches the
 * adapter. Typing in the search bar swaps the tree for a flat list of matches built by
 * setResultView. Tapping an insurable job returns it as the activity result under "intent_data",
 * unless the entry flag says the screen was opened from product detail.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.detail.JobInfo;
import com.dradera.mobile.IKjkbx.bean.detail.JobStruct;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ACT_JobSearch extends BaseActivity {
    /**
     * Tree view of the job hierarchy; shown by default and hidden while a non-empty search keyword
     * is present.
     */
    @ViewInject(id = R.id.eList_Job)
    ExpandableListView eListView_Job;
    @ViewInject(id = R.id.ll_job_search_title)
    LinearLayout ll_job_search_title;
    /**
     * Container that setResultView empties and refills with one inflated row per search match.
     */
    @ViewInject(id = R.id.ll_search_result)
    LinearLayout ll_search_result;
    /**
     * Empty-state view, shown when the loaded list is empty or a search finds nothing.
     */
    @ViewInject(id = R.id.llayout_no_data)
    LinearLayout llayout_no_data;

    private View mSearchBar;

    private EditText et_search;
    private ImageView iv_search_clean;
    /**
     * Read from the intent in init; when it equals "From_ProductDetail", job rows are display-only
     * and tapping them returns nothing.
     */
    public String Enter_Flag;
    /**
     * Product whose jobs are requested; -1 when the intent carries no productId extra.
     */
    public int productId;
    //层次化数据对象
    private ArrayList<JobStruct> mRootJob = new ArrayList<JobStruct>();

    //存放所有数据的hashmap,key为数据的父id,value为子级的数据集(可能包含下一级，例如存放父id为1的数据集)
    //需要注意：若该id的Value为空，则代表该id为最后一层，待组装的数据对象中不再包含此行数据
    private HashMap<Integer, ArrayList<JobInfo>> map_parrent_childslist = new HashMap<Integer, ArrayList<JobInfo>>();
    private final int ROOTPARENTID = 0; //根目录数据ID号

    /**
     * Flat list as parsed from the response; onSuccess replaces it wholesale and can set it to
     * null, which the text watcher and setDefaultJobPage both guard against.
     */
    private ArrayList<JobInfo> JobList  = new ArrayList<>();
    /**
     * Reused for every keystroke: getSearchResult clears it before adding the new matches.
     */
    private ArrayList<JobInfo> searchResultList = new ArrayList<>();
    private TextWatcher JobTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Searching is skipped until data has loaded, so typing before the response arrives
            // changes no views.
            if (JobList!=null&&JobList.size()>0){
                getSearchResult();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * @category 关闭父级时的监听事件
     */
    ExpandableListView.OnGroupCollapseListener GroupOnCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
        @Override
        public void onGroupCollapse(int groupPosition) {

        }
    };

    /**
     * @category 展开父级时的监听事件
     */
    ExpandableListView.OnGroupExpandListener GroupOnExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {

        }
    };

    /**
     * @category 点击父级时的监听事件，一级目录的点击被消费，不展开
     */
    ExpandableListView.OnGroupClickListener GroupOnClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Groups are mRootJob entries; a level-1 header (parentId 0) returns true here, so the
            // click is consumed and the header never expands, while level-2 groups get the default
            // expand and collapse.
            JobStruct rootJob1 = mRootJob.get(groupPosition);

            boolean isLevel1 = isLevel1(rootJob1.mJobInfo);
            return isLevel1;
        }
    };

    /**
     * Top level means parentId equals 0, the same value as ROOTPARENTID, which reallocateJobData
     * uses to pick the roots.
     */
    private boolean isLevel1(JobInfo jobInfo) {
        if (jobInfo.parentId==0){
            return true;
        }else {
            return false;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.act_job_search;
    }
    /**
     * Linear scan of JobList for the entry whose id matches; when none matches, a freshly
     * constructed JobInfo is returned instead of null, so setResultView can read its parentId and
     * name without a null check on the object.
     */
    public JobInfo getParentJobName(int parentId){
        JobInfo parentJob = new JobInfo();
        for (int i = 0; i < JobList.size(); i++) {
            if (JobList.get(i).id ==parentId){
                parentJob = JobList.get(i);
                break;
            }
        }
        return parentJob;

    }
    /**
     * Re-runs on every text change: a match is an entry whose name contains the trimmed keyword as
     * a case-sensitive substring and whose level is non-empty, so entries without a level are
     * never listed.
     */
    public void getSearchResult() {
        searchResultList.clear();
        String keyword = et_search.getText().toString().trim();

        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < JobList.size(); i++) {
                if ((JobList.get(i).name).contains(keyword)&&!TextUtils.isEmpty(JobList.get(i).level)){
                    searchResultList.add(JobList.get(i));
                }
            }
            setResultView();
            iv_search_clean.setVisibility(View.VISIBLE);
        }else {
            eListView_Job.setVisibility(View.VISIBLE);
            llayout_no_data.setVisibility(View.GONE);
            ll_search_result.setVisibility(View.GONE);
            iv_search_clean.setVisibility(View.GONE);
        }

    }
    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.search_job, null);
        mSearchBar = View.inflate(mContext, R.layout.title_job_search, ll_job_search_title);
        et_search = (EditText) mSearchBar.findViewById(R.id.et_search);
        iv_search_clean = (ImageView) mSearchBar.findViewById(R.id.iv_search_clean);
        iv_search_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which takes the empty-keyword branch and
                // brings the tree back.
                et_search.setText("");
            }
        });
        et_search.addTextChangedListener(JobTextWatcher);
        //获取从哪里进入数据搜索页面来判断是需要返回职业数据还是直接进入商品详情页面
        Enter_Flag = getIntent().getStringExtra("Enter_Flag");
        productId = getIntent().getIntExtra("productId", -1);
        requestJobListData(productId);
    }
    /**
     * Must run after reallocateJobData has filled mRootJob, because the adapter reads the mRootJob
     * field directly on every call.
     */
    public void initJobList(){
        eListView_Job.setAdapter(new ExpandableListViewAdapter());
        eListView_Job.setGroupIndicator(null); // 去掉自带的组指示图标
        eListView_Job.setDivider(null);
        eListView_Job.setOnGroupClickListener(GroupOnClickListener);
        eListView_Job.setOnGroupCollapseListener(GroupOnCollapseListener);
        eListView_Job.setOnGroupExpandListener(GroupOnExpandListener);
    }
    /**
     * Groups are the entries of mRootJob in order, and each group's children are its
     * mChildJobList. A level-1 header's children are therefore level-2 entries, and a level-2
     * group's children are level-3 entries. Views are inflated fresh on each call and convertView
     * is not reused.
     */
    private class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        public Object getChild(int groupPosition, int childPosition) {
            return ((JobStruct) mRootJob.get(groupPosition)).mChildJobList
                    .get(childPosition).mJobInfo;
        }

        /**
         * Ids are plain positions, consistent with hasStableIds returning false.
         */
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(final int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final JobInfo mCurrent = ((JobStruct) mRootJob.get(groupPosition)).mChildJobList
                    .get(childPosition).mJobInfo;
            View item_level3 = View.inflate(mContext, R.layout.item_job_level3, null);//三级菜单

            TextView tv_joblevel3Name = (TextView) item_level3.findViewById(R.id.tv_job_level3_name);
            TextView tv_job_isInsure = (TextView) item_level3.findViewById(R.id.tv_job_isInsure);
            TextView tv_jobLevel3 = (TextView) item_level3.findViewById(R.id.tv_job_level3);

            // Insurable jobs get black text and show their level with the "类" suffix, for example
            // level "3" shows "3类"; other jobs are greyed out and show the not-insurable label
            // instead.
            if (mCurrent.isInsure) {
                tv_joblevel3Name.setTextColor(getResources().getColor(R.color.font_black));
                tv_joblevel3Name.setText(mCurrent.name);
                tv_job_isInsure.setVisibility(View.GONE);
                tv_jobLevel3.setVisibility(View.VISIBLE);
                tv_jobLevel3.setText(mCurrent.level + "类");
            } else {
                tv_joblevel3Name.setTextColor(getResources().getColor(R.color.font_gray_middle));
                tv_joblevel3Name.setText(mCurrent.name);
                tv_job_isInsure.setVisibility(View.VISIBLE);
                tv_jobLevel3.setVisibility(View.GONE);
            }
            // Captured as a final local so the click listener uses the value read when the row was
            // bound.
            final Boolean isInsure = mCurrent.isInsure;
            item_level3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //可投保且不是从商品详情进入时，返回所选职业
                    if (isInsure && !isEnterFromProductDetail()) {
                        Intent intent = new Intent();
                        // The whole JobInfo goes into the result intent; the caller reads it back
                        // under the "intent_data" key.
                        intent.putExtra("intent_data", mCurrent);
                        setResult(RESULT_OK, intent);
                        finish(SlideAnim.RIGHT_OUT);
                    }
                }
            });
            return item_level3;

        }

        public int getChildrenCount(int groupPosition) {
            return ((JobStruct) mRootJob.get(groupPosition)).mChildJobList
                    .size();
        }

        public Object getGroup(int groupPosition) {
            return ((JobStruct) mRootJob.get(groupPosition)).mJobInfo;
        }

        public int getGroupCount() {
            return mRootJob.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String jobName = ((JobStruct) mRootJob.get(groupPosition)).mJobInfo.name;
            // Level-1 headers and level-2 groups use different layouts; headers cannot expand (see
            // GroupOnClickListener), so only the level-2 layout carries an expand indicator.
            if (isLevel1(((JobStruct) mRootJob.get(groupPosition)).mJobInfo)) {

                LinearLayout item_level1 = (LinearLayout) View.inflate(mContext, R.layout.item_job_level1, null);//一级菜单

                LinearLayout ll_level1 = (LinearLayout) item_level1.findViewById(R.id.ll_level1);
                TextView tv_job_levelName = (TextView) item_level1.findViewById(R.id.tv_job_level_name);
                LinearLayout ll_blank=(LinearLayout)item_level1.findViewById(R.id.ll_blank);
                tv_job_levelName.setText(jobName);

                // The spacer above a header is hidden for the first group so the list does not
                // start with a gap.
                if (groupPosition==0){
                    ll_blank.setVisibility(View.GONE);
                }else {
                    ll_blank.setVisibility(View.VISIBLE);
                }
                // If any level-2 child of this header has no level-3 entries, the ll_level1 block
                // is hidden and the row returns early; it stays visible only when every level-2
                // child has at least one child.
                for (int i = 0; i < ((JobStruct) mRootJob.get(groupPosition)).mChildJobList.size(); i++) {
                    JobStruct child2Struct=new JobStruct();
                    child2Struct=   ((JobStruct) mRootJob.get(groupPosition)).mChildJobList.get(i);
                    if (child2Struct.mChildJobList==null||child2Struct.mChildJobList.size()==0) {
                            ll_level1.setVisibility(View.GONE);
                            if (groupPosition==0){
                                ll_blank.setVisibility(View.GONE);
                            }else {
                                ll_blank.setVisibility(View.VISIBLE);
                            }
                            return item_level1;
                    }

                }


                return item_level1;
            } else {
                LinearLayout item_level2 = (LinearLayout) View.inflate(mContext, R.layout.item_job_level2, null);//二级菜单
                TextView tv_job_levelName = (TextView) item_level2.findViewById(R.id.tv_job_leve2_name);
                tv_job_levelName.setText(jobName);
                ImageView isExpand = (ImageView) item_level2.findViewById(R.id.iv_expand);
                // The indicator's selected state mirrors isExpanded, so the drawable can switch
                // its look on expand and collapse.
                if (isExpanded) {
                    isExpand.setSelected(true);
                } else {
                    isExpand.setSelected(false);
                }
                return item_level2;
            }
        }

        public boolean hasStableIds() {
            return false;
        }

        /**
         * Returning false leaves child taps to the OnClickListener set on each row in
         * getChildView.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }
    }
    /**
     * 根据入口获取是否为商品详情的入口
     * @return 是否从商品详情进入
     */
    public boolean isEnterFromProductDetail() {
        // TextUtils.equals accepts a null Enter_Flag, which is what getStringExtra gives when the
        // intent has no such extra.
        return TextUtils.equals(Enter_Flag, "From_ProductDetail");
    }

    /**
     * 重新整理职业数据
     */
    public void reallocateJobData() {
        //1.遍历所有数据，按父id分组存入hashmap
        for (int i = 0; i < JobList.size(); i++) {
            // Example: entries A (id 1, parent 0), B (id 2, parent 1) and C (id 3, parent 2) give
            // the map {0:[A], 1:[B], 2:[C]}, then mRootJob = [A with children [B], B with children
            // [C]], so A is a header and B is an expandable group listing C.
            int parentId = JobList.get(i).parentId;
            if (map_parrent_childslist.get(parentId) == null) { //只要不存在value的父id，都新增为一个数据
                ArrayList<JobInfo> tempList = new ArrayList<JobInfo>();
                map_parrent_childslist.put(parentId, tempList);
            }
            map_parrent_childslist.get(parentId).add(JobList.get(i));
        }

        //get的是父id为0的数据集
        ArrayList<JobInfo> tmpList0 = map_parrent_childslist.get(ROOTPARENTID);
        // With no parentId-0 entry no tree is built and mRootJob stays empty.
        if (tmpList0 == null) {
            return;
        }

        //2.以父id为0的为根目录重新添加到指定的待组装数据集合中
        for (int i = 0; i < tmpList0.size(); i++) {
            JobStruct rs = new JobStruct();
            rs.mJobInfo = tmpList0.get(i);
            mRootJob.add(rs);

            //3.遍历当前id的所有的下一层级（可能还存在下一层级）,然后把此数据添加到待组装数据集合
            ArrayList<JobInfo> tmpDatas = map_parrent_childslist.get(rs.mJobInfo.id);
            if (tmpDatas != null) {
                //当前级id不未空，可能是1.最后一层级，也可能是2.还包含下一层级
                for (int j = 0; j < tmpDatas.size(); j++) {
                    //记录2级数据
                    JobStruct rs1 = new JobStruct();
                    rs1.mJobInfo = tmpDatas.get(j);
                    // Adding the level-2 struct both to mRootJob and to its header's children
                    // makes it a group of its own, placed right after its header and earlier
                    // siblings, while getGroupView can still inspect it through the header.
                    mRootJob.add(rs1);
                    //附加到一级中
                    rs.mChildJobList.add(rs1);

                    //4.遍历2级数据的下一层级，附加到2级中
                    ArrayList<JobInfo> tmpDatas1 = map_parrent_childslist.get(rs1.mJobInfo.id);
                    // Only three levels are assembled; entries whose parent is a level-3 entry
                    // stay in the map but never reach the tree.
                    if (tmpDatas1 != null) {
                        for (int k = 0; k < tmpDatas1.size(); k++) {
                            //记录3级数据
                            JobStruct rs2 = new JobStruct();
                            // Level-3 structs are not added to mRootJob, so they appear only as
                            // children of their level-2 group.
                            rs2.mJobInfo = tmpDatas1.get(k);
                            //附加到2级中
                            rs1.mChildJobList.add(rs2);
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求职业数据
     */
    public void requestJobListData(int productId) {

        // The progress dialog is shown in onPreExecute and closed in onFinished; the response data
        // is used only in onSuccess.
        UserApi.getInstance(mContext).getAllJobByProductId(new ApiCallback() {
            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                showToast(response.getMsg());
                // If parsing yields null, updateViewByData is skipped and no view is switched.
                JobList = JsonUtil.fromJson2(response.getData(), new TypeToken<ArrayList<JobInfo>>() {
                });

                if (null != JobList) {
                    updateViewByData();
                }
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }

            @Override
            public void onFinished(ResponseBean response) {
                showToast(response.getMsg());
                toCloseProgressMsg();
            }
        }, productId);
    }

    /**
     * 设置默认职业数据列表页面
     */
    public void setDefaultJobPage() {
        // A null list and an empty list both take the empty-state branch.
        if (JobList != null && JobList.size() > 0) {
            eListView_Job.setVisibility(View.VISIBLE);
            llayout_no_data.setVisibility(View.GONE);
            ll_search_result.setVisibility(View.GONE);
            initJobList();
        } else {
            eListView_Job.setVisibility(View.GONE);
            llayout_no_data.setVisibility(View.VISIBLE);
            ll_search_result.setVisibility(View.GONE);
        }

    }

    /**
     * 根据搜索职业名称搜索到的数据列表设置页面
     */
    public void setResultView() {
        // Old rows are removed first so rows from the previous keystroke do not pile up.
        ll_search_result.removeAllViews();

        if (searchResultList != null && searchResultList.size() > 0) {
            eListView_Job.setVisibility(View.GONE);
            llayout_no_data.setVisibility(View.GONE);
            ll_search_result.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchResultList.size(); i++) {
                final JobInfo Jobitem = searchResultList.get(i);
                View item_job_search_result = View.inflate(mContext, R.layout.item_job_search_result, null);
                TextView tv_job_name = (TextView) item_job_search_result.findViewById(R.id.tv_job_name);
                TextView tv_job_isInsure = (TextView)item_job_search_result. findViewById(R.id.tv_job_isInsure);
                TextView tv_job_level = (TextView) item_job_search_result.findViewById(R.id.tv_job_level);
                // Parent and grandparent are looked up to show the full path, for example "A-B-C"
                // for job C under B under A; if either ancestor name is empty, the name text is
                // left as the layout had it.
                JobInfo parentJob = getParentJobName(Jobitem.parentId);
                JobInfo GrandFatherJob = getParentJobName(parentJob.parentId);

                if (Jobitem.isInsure) {
                    tv_job_name.setTextColor(getResources().getColor(R.color.font_black));
                    if (!TextUtils.isEmpty(GrandFatherJob.name) &&!TextUtils.isEmpty(parentJob.name)){
                        tv_job_name.setText(GrandFatherJob.name +"-"+parentJob.name +"-"+Jobitem.name);

                    }
                    tv_job_isInsure.setVisibility(View.GONE);
                    tv_job_level.setVisibility(View.VISIBLE);
                    tv_job_level.setText(Jobitem.level + "类");
                } else {
                    tv_job_name.setTextColor(getResources().getColor(R.color.font_gray_middle));
                    if (!TextUtils.isEmpty(GrandFatherJob.name) &&!TextUtils.isEmpty(parentJob.name)){
                        tv_job_name.setText(GrandFatherJob.name +"-"+parentJob.name +"-"+Jobitem.name);
                    }

                    tv_job_isInsure.setVisibility(View.VISIBLE);
                    tv_job_level.setVisibility(View.GONE);
                }
                // Rows are added at index i, keeping the order of searchResultList.
                ll_search_result.addView(item_job_search_result, i);
                item_job_search_result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as tree rows: a result is returned only for an insurable job
                        // when the screen was not opened from product detail.
                        if (Jobitem.isInsure && !isEnterFromProductDetail()) {
                            Intent intent = new Intent();
                            intent.putExtra("intent_data", Jobitem);
                            setResult(RESULT_OK, intent);
                            finish(SlideAnim.RIGHT_OUT);
                        }
                    }
                });
            }

        } else {
            eListView_Job.setVisibility(View.GONE);
            llayout_no_data.setVisibility(View.VISIBLE);
            ll_search_result.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the tree before choosing the tree or empty view; the order matters because
     * setDefaultJobPage attaches the adapter that reads mRootJob.
     */
    public void updateViewByData() {
        reallocateJobData();
        setDefaultJobPage();
    }

}
