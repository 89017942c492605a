/*
 * Shows the relationship types from the server in a grid. Tapping one opens a dialog to enter a
 * member's name, and confirming adds that family member with the chosen type. init fetches the
 * list once, or rebuilds the adapter if the list is already held. The list is padded to a multiple
 * of four with blank entries, and each run of four items is shaded white or gray in turn. The
 * tapped type's value and name wait in fields until the dialog confirms, and a successful add
 * closes the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.AddMemberDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.RelationshipTypeListBean;
import com.dradera.mobile.IKjkbx.widget.FullGridView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * 选择关系页面
 */
public class ACT_ChoseRelationship extends BaseActivity implements AddMemberDialog.ConfirmListener {

    @ViewInject(value = R.id.gv_fmt_relationship_filter)
    FullGridView gv_fmt_relationship_filter;

    AddMemberDialog mAddMember;
    /**
     * After padding, its size is a multiple of 4.
     */
    List<RelationshipTypeListBean> mNetListData; //gridview 展示列表数据
    /**
     * Written on every convert call and read straight away; it carries nothing from one item to
     * the next.
     */
    boolean colorWhite = false; //选择颜色
    /**
     * Value of the last tapped type, read together with relationshipText when the dialog confirms.
     */
    private int shipId = 0;


    private String relationshipText;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RelationshipTypeListBean bean = (RelationshipTypeListBean) parent.getAdapter().getItem(position);
            // Padding entries have no Name, so taps on them are ignored.
            if (!TextUtils.isEmpty(bean.Name)) {
                // The dialog is built once with the first tapped name; later taps only update its
                // instruction text and show it again if it is hidden.
                if(mAddMember==null){
                    mAddMember = new AddMemberDialog(mContext, bean.Name);
                    mAddMember.setConfirmListener(ACT_ChoseRelationship.this);
                }
                shipId = bean.Value;
                relationshipText = bean.Name;
                mAddMember.setInstruction(bean.Name);
                if(!mAddMember.isShowing()){
                    mAddMember.show();
                }
            }
        }
    };

    @Override
    public void onClickConfirmCallBack(String addMemberName) {
        // Uses the type stored by the last tap. The dialog is dismissed right away, before the
        // request has any result.
        this.addFamilyMember(addMemberName, shipId, relationshipText);
        if(mAddMember!=null&&mAddMember.isShowing()){
            mAddMember.dismiss();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fmt_relationship_gridview;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.Title_chooseRelationship), null);
        if (mNetListData == null) {
            getNetData();
        } else {
            updataNetData();
        }
    }

    public void getNetData() {
        UserApi2.getInstance(mContext).getSecurityRelationshipList(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean response) {
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            // A failed request shows nothing and leaves the grid without an adapter.
            @Override
            public void onFailed(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                mNetListData = JsonUtil.fromJson2(response.getData(), new TypeToken<List<RelationshipTypeListBean>>() {
                });
                if (mNetListData != null && mNetListData.size() > 0) {
                    // Pads with blank beans so the last row is full. For example, 10 items leave
                    // mod 2, so 2 blanks are added for 12. Nothing is shown when the list is empty
                    // or missing.
                    int mod = mNetListData.size() % 4;
                    //mod 余数
                    if (mod != 0) {
                        for (int i = 0; i < 4 - mod; i++) {
                            RelationshipTypeListBean bean = new RelationshipTypeListBean();
                            mNetListData.add(bean);
                        }
                    }
                    updataNetData();
                }
            }
        });
    }

    private void updataNetData() {
        gv_fmt_relationship_filter.setFocusable(false);
        CommonAdapter adapter = new CommonAdapter<RelationshipTypeListBean>(mContext, R.layout.item_relationship, mNetListData) {
            @Override
            protected void convert(ViewHolder holder, RelationshipTypeListBean bean) {
                holder.setText(R.id.Relationship_item, bean.Name);
                // Items 0–3 form row 0 (white), items 4–7 row 1 (gray), and so on.
                int position = holder.getPosition() / 4; //行
                if (position % 2 == 0) {
                    colorWhite = true;
                } else {
                    colorWhite = false;
                }
                if (colorWhite) {
                    holder.setBackgroundColor(R.id.Relationship_item, getResources().getColor(R.color.app_white));
                } else {
                    holder.setBackgroundColor(R.id.Relationship_item, getResources().getColor(R.color.app_gray_bg));
                }
            }
        };
        gv_fmt_relationship_filter.setAdapter(adapter);
        gv_fmt_relationship_filter.setOnItemClickListener(onItemClickListener);
    }

    //发送关系
    private void addFamilyMember(String name, int type, String relationship) {
        // name, type and relationship follow the callback; the progress dialog covers the request.
        UserApi2.getInstance(mContext).addFamilyMember(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean response) {
            }

            @Override
            public void onFinished(ResponseBean response) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }

            @Override
            public void onSuccess(ResponseBean response) {
                showToast("添加成功！");
                // Closes the screen only after the member was added.
                finish(SlideAnim.RIGHT_OUT);
            }
        }, name, type, relationship);
    }

}
