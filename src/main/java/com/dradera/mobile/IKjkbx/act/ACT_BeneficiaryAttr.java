/*
 * Edits two groups of insurance beneficiaries, first and second order, each in its own
 * FMT_BeneficiaryAttr fragment taken from the layout. The maximum count per group comes from
 * intent extras; the second group starts hidden and appears when the first fragment's last-add
 * action fires with a second-group maximum above zero, or when prefilled data holds a non-empty
 * second list. Save asks both fragments for their data and finishes with the pair as RESULT_OK
 * only when both return non-null lists.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.insure.ToFillInsureAttrBean;
import com.dradera.mobile.IKjkbx.fmt.FMT_BeneficiaryAttr;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import java.util.ArrayList;

public class ACT_BeneficiaryAttr extends BaseActivity {

    FMT_BeneficiaryAttr fmt_beneficiary_one;
    FMT_BeneficiaryAttr fmt_beneficiary_two;
    int maxOne;
    int maxTwo;
    /**
     * Set only by a successful save; finish reads it, so leaving through back returns no result.
     */
    boolean mIsSaveAllItemOK = false;
    ArrayList<ArrayList<ToFillInsureAttrBean>> mResultList;
    /**
     * Guards onResume so titles, limits and prefilled data are applied once, not on every return
     * to the screen.
     */
    private boolean isInit = false;

    @Override
    public void finish() {
        if (mIsSaveAllItemOK) {
            Intent intent = new Intent();
            intent.putExtra("data", mResultList);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_beneficiary_attr;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView("受益人信息", null);
        addRightTextView(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();

            }
        });
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction sft = sfm.beginTransaction();
        fmt_beneficiary_one = (FMT_BeneficiaryAttr) getSupportFragmentManager().findFragmentById(R.id.fmt_beneficiary_one);
        fmt_beneficiary_two = (FMT_BeneficiaryAttr) getSupportFragmentManager().findFragmentById(R.id.fmt_beneficiary_two);
        // The second group may be left with no entries.
        fmt_beneficiary_two.setMinBeneficiaryCount(0);
        fmt_beneficiary_one.setBeneficiarySerial(1);
        fmt_beneficiary_two.setBeneficiarySerial(2);
        // An absent extra gives 0, which keeps the last-add action from showing the second group.
        maxOne = getIntent().getIntExtra("max_one_beneficiary_count", 0);
        maxTwo = getIntent().getIntExtra("max_two_beneficiary_count", 0);
        sft.hide(fmt_beneficiary_two);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        sft.commitAllowingStateLoss();
        fmt_beneficiary_one.setOnLastAdd(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (maxTwo > 0)
                    showTowBeneficiary();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            fmt_beneficiary_one.setTitle(getString(R.string.beneficiary_one_title));
            fmt_beneficiary_two.setTitle(getString(R.string.beneficiary_two_title));
            fmt_beneficiary_one.setMaxBeneficiaryCount(maxOne);
            fmt_beneficiary_two.setMaxBeneficiaryCount(maxTwo);
            mResultList = (ArrayList<ArrayList<ToFillInsureAttrBean>>) getIntent().getSerializableExtra("data");
            if (mResultList != null) {
                int i = 0;
                for (ArrayList<ToFillInsureAttrBean> item : mResultList) {
                    // The first list always goes to the first group; later lists fill the second
                    // group only when non-empty, and then show it.
                    if (i++ == 0)
                        fmt_beneficiary_one.setDefaultDate(item);
                    else if (item != null && item.size() > 0) {
                        fmt_beneficiary_two.setDefaultDate(item);
                        showTowBeneficiary();
                    }
                }
            }
        }
    }

    public void save() {
        ArrayList<ToFillInsureAttrBean> item1 = fmt_beneficiary_one.saveData(1);
        ArrayList<ToFillInsureAttrBean> item2 = fmt_beneficiary_two.saveData(2);
        // A null from either fragment stops the save and keeps the screen open.
        if (item1 != null && item2 != null) {
            mIsSaveAllItemOK = true;
            mResultList = new ArrayList<>();
            mResultList.add(item1);
            mResultList.add(item2);
            finish();
        }
    }

    public void showTowBeneficiary() {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fmt_beneficiary_two);
        ft.commitAllowingStateLoss();
    }
}
