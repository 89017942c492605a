/*
 * Renders one configurable insurance-form field from a ModelItem, showing either read-only picker
 * text, a plain or email EditText, a number stepper, or an ID-validity-period layout.
 * bindModelItem (or setData) derives fieldName, controlType and fieldType from the model. It then
 * builds the view via refreshFieldView or initIdentifyPeriod, wires the matching picker (option
 * list, job tree, area, airport, destination or date), and finally calls setupBroadcast. Every
 * pick or edit ends up in currentValue; getResult reads the active input, validates it, shows or
 * hides the error line and returns a CheckAttrReqBean. Widgets on one form exchange values through
 * LocalBroadcastManager on "local_brodercast_action", so identity number, identity type and birth
 * date can drive sex, birthday and relationship fields elsewhere. insureType and destinationFlag
 * are read during binding, so they must be set before bindModelItem.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_MyContacts;
import com.dradera.mobile.IKjkbx.adapter.DialogAirportAttrAdapter;
import com.dradera.mobile.IKjkbx.adapter.DialogDestnAttrAdapter;
import com.dradera.mobile.IKjkbx.adapter.DialogInsureAttrAdapter;
import com.dradera.mobile.IKjkbx.adapter.DialogJobAdapter;
import com.dradera.mobile.IKjkbx.bean.insure.Airports;
import com.dradera.mobile.IKjkbx.bean.insure.AttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.CheckAttrReqBean;
import com.dradera.mobile.IKjkbx.bean.insure.Model;
import com.dradera.mobile.IKjkbx.bean.insure.ModelItem;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.IKjkbx.bean.insure.VerifySameBean;
import com.dradera.mobile.IKjkbx.dialog.AreaPickerDialog;
import com.dradera.mobile.IKjkbx.dialog.DialogAirportList;
import com.dradera.mobile.IKjkbx.dialog.DialogDestinationList;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.FieldUtil;
import com.dradera.mobile.IKjkbx.utils.IdCardInfo;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.IKjkbx.utils.IdCardValidator;
import com.dradera.mobile.IKjkbx.utils.InsureFormState;
import com.dradera.mobile.IKjkbx.utils.OptionsPicker;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ModelItemWidget extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Host context; openContacts casts it to BaseActivity, so contact selection needs the widget
     * to live inside one.
     */
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private EditText contentEdit;
    private WithEmailHintEditText emailEdit;
    private NumberFormWdiget numberWidget;
    private ImageView iconView;
    private TextView errorView;
    /**
     * Shows a "%" suffix only for proportion fields, set in refreshFieldView.
     */
    private TextView remarkView;//目前只有投保百分比用
    /*收款方式说明*/
    private LinearLayout instructionsLayout;
    private LinearLayout fillContentLayout;
    private TextView expandView;
    private LinearLayout headLayout;
    /**
     * Numeric field code from FieldUtil.getFieldValue(FieldName); nearly every dispatch (which
     * dialog opens, which checks run) branches on it.
     */
    public int fieldType;
    /**
     * 配置项类型
     */
    private int controlType;
    /**
     * Bound model; many methods dereference modelItem.Model or modelItem.Childs without null
     * checks, so bindModelItem must run before them.
     */
    private ModelItem modelItem;
    /**
     * Raw FieldName, used for the name-based checks isAutoRenewal and isProportionFieldName rather
     * than the numeric fieldType.
     */
    public String fieldName;
    private OnDataChangeListener dataChangeListener;

    private DialogInsureAttrAdapter insureAdapter;
    /**
     * Created by initInsureDialog for plain option lists, or lazily by showJobDialog for the job
     * tree; the creator decides its adapter and item listener.
     */
    private DialogList dialogList;
    private DialogDestinationList destinationDialog;
    /**
     * For ID-validity fields this is the start-date picker; otherwise it is the birthday/time
     * picker made by showBirthdayPicker. It stays null until one of those runs, hence the null
     * check in onClick.
     */
    private DatePickerDialog datePicker;
    private DatePickerDialog endDatePicker;
    private String savedDate;

    /**
     * Most recent verification result; each verify path overwrites it, and checkIdentifyDuplicate
     * gates on this field.
     */
    private CheckAttrReqBean checkResult;
    /**
     * Whether successful picks and restored values are published to other widgets; set in
     * setupBroadcast.
     */
    private boolean needSendBroadcast = false;
    private boolean needReceiveBroadcast = false;

    /**
     * 存放的值 为Model,String ,Object
     */
    private Object currentValue = null;
    /**
     * 接收广播过滤类型
     */
    private int insureType = -1;
    private boolean multiSelect = false;
    /**
     * Built once from modelItem.Childs on first use and reused, so later changes to Childs are not
     * reflected.
     */
    private List<ModelLite> fatherMotherList;

    /**
     * When non-empty, the only sex accepted; set by refreshFieldView from InsureFormState and
     * enforced in getResult and refreshIdentifyState.
     */
    private String limitedSex = null;
    private DialogDestnAttrAdapter destinationAdapter;
    private boolean loaded = false;
    /**
     * A value above zero switches destination fields to the destination dialog and to showing
     * currentValue as display text instead of an editable box.
     */
    private int destinationFlag = 0;
    private boolean singleChoice = false;
    /**
     * 主被保人是否一样
     */
    private boolean isMyselfRelation;
    private DialogAirportList airportDialog;
    private DialogAirportAttrAdapter airportAdapter;
    private AreaPickerDialog areaPickerDialog;
    /**
     * Entries describing other people already on the form; used to reject a repeated name or
     * identity number.
     */
    private ArrayList<VerifySameBean> verifySameList;
    /**
     * 证件有效期
     */
    LinearLayout identifyPeriodLayout;
    LinearLayout modelLayout;
    TextView periodTypeView;
    TextView periodStartView;
    TextView periodEndView;

    private DialogJobAdapter jobAdapter;
    /**
     * When set, any birthday not formatting to exactly this string is rejected by
     * getBirthdayError.
     */
    private String insBirthday = null;
    /**
     * 费率表行业
     */
    private JobBaseBean selectedJob = null;

    /**
     * Picking top level "A" (Id 1) then child "B" (Id 7) yields Id "1-7" and Name "A-B", shown as
     * "A B". The dialog only closes and stores the value once a node without children is picked.
     */
    private AdapterView.OnItemClickListener jobItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            JobBaseBean jobModelLite = (JobBaseBean) jobAdapter.getItem(position);
            if (selectedJob == null) {
                selectedJob = new JobBaseBean();
                selectedJob.Name = jobModelLite.Name;
                selectedJob.Id = jobModelLite.Id;
                selectedJob.Code = jobModelLite.Code;
                selectedJob.Level = jobModelLite.Level;

            } else {
                selectedJob.Name += "-" + jobModelLite.Name;
                selectedJob.Id += "-" + jobModelLite.Id;
                selectedJob.Code += "-" + jobModelLite.Code;
                selectedJob.Level = jobModelLite.Level;
            }
            dialogList.setTitleText(formatPath(selectedJob.Name));
            // A non-leaf reloads the same dialog with its children instead of closing, so the user
            // keeps drilling down.
            if (jobModelLite.Childs != null && jobModelLite.Childs.size() > 0) {

                showJobList(jobModelLite.Childs);
            } else {
                currentValue = selectedJob;
                contentView.setText(formatPath(selectedJob.Name));

                dialogList.dismiss();
            }
        }

    };

    /**
     * Attached to the icon only by setShowContactSelectIcon for name fields.
     */
    private View.OnClickListener contactClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openContacts();
        }
    };

    /**
     * Validates only ID-card types at length 15 or 18. A valid number is broadcast at once so sex
     * and birthday fields can fill themselves. An error is shown only at 18 characters, so passing
     * through 15 while typing an 18-digit number raises nothing. Any other length or type clears
     * the error.
     */
    public TextWatcher identifyWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (FieldUtil.isIdentifyNumberField(fieldType)) {
                identifyNumber = s.toString();
                if (FieldUtil.isIDCard(identifyType)
                        && (identifyNumber.length() == 15 || identifyNumber.length() == 18)) {
                    checkResult = FieldUtil.VerifyText(fieldType, controlType, identifyNumber, identifyType);

                    checkIdentifyDuplicate(checkResult, identifyType, identifyNumber);

                    if (checkResult.isCheckOK) {
                        sendValueBroadcast();
                        hideError();
                    } else if (identifyNumber.length() == 18) {
                        setErrorView(checkResult.mCheckMsg);
                    }
                } else {
                    hideError();
                }
            }
        }
    };

    /**
     * Gaining focus clears the error. Losing it runs the full text check, then the duplicate name
     * and identity checks, then the onVerifyResult hook, and shows the message on failure. The
     * email edit is tested first so its hint-completed text is the one verified.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            String verifyTextContent = null;
            if (view instanceof WithEmailHintEditText) {
                WithEmailHintEditText myTmpEditText = (WithEmailHintEditText) view;
                verifyTextContent = myTmpEditText.getTextWithHint();
            } else if (view instanceof EditText) {
                EditText myTmpEditText = (EditText) view;
                verifyTextContent = myTmpEditText.getText().toString();
            }

            if (hasFocus) {
                hideError();
            } else {
                checkResult = FieldUtil.VerifyText(fieldType, controlType, verifyTextContent, identifyType);
                checkNameDuplicate(checkResult, verifyTextContent);
                checkIdentifyDuplicate(checkResult, identifyType, verifyTextContent);
                onVerifyResult(checkResult, verifyTextContent);
                if (!checkResult.isCheckOK) {
                    setErrorView(checkResult.mCheckMsg);
                }

            }
        }
    };

    /**
     * Each message carries a CheckAttrReqBean in "value" and the sender's insureType in "type",
     * defaulting to this widget's own when missing. Messages from a field with the same fieldType
     * are ignored, which includes this widget's own sends. Identity number and type are taken only
     * when the types match, then refreshIdentifyState recomputes this field. Birth dates only
     * affect relationship fields, and they are not filtered by type.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CheckAttrReqBean attr = (CheckAttrReqBean) intent
                    .getSerializableExtra("value");
            int type = intent.getIntExtra("type", insureType);
            if (attr != null) {
                int currentAttr = FieldUtil
                        .getFieldValue(attr.mCheckRec.model.FieldName);
                if (currentAttr != fieldType) {
                    if (FieldUtil.isIdentifyNumberField(currentAttr)) {
                        if (type == insureType) {
                            String value = (String) attr.mCheckRec.result;
                            if (identifyNumber == null || !identifyNumber.equals(value)) {
                                identifyNumber = value;
                                refreshIdentifyState();
                            }
                        }
                    } else if (FieldUtil.isIdentifyTypeField(currentAttr)) {
                        if (type == insureType) {
                            ModelLite modelLite = (ModelLite) attr.mCheckRec.result;
                            int newIdentifyType = Integer
                                    .parseInt(modelLite.Value);
                            if (identifyType != newIdentifyType) {
                                identifyType = newIdentifyType;
                                refreshIdentifyState();
                            }
                        }
                    } else if (FieldUtil.isBirthField(currentAttr)) {
                        // 证件的生日
                        if (FieldUtil.isRelationshipField(fieldType)) {
                            // An adult birthday restores the full relationship list. Otherwise a
                            // non-parent selection is cleared and the list is restricted to
                            // father/mother entries.
                            if (DateUtils.isAdult((String) attr.mCheckRec.result)) {
                                refreshChildList();
                            } else {
                                if (currentValue != null) {
                                    if (!FieldUtil.isFatherOrMotherRelationship(((ModelLite) currentValue).Name)) {
                                        currentValue = null;
                                        contentView.setText("");
                                    }
                                }
                                updateFatherMotherList();
                            }
                        }
                    }
                }
            }
        }

    };

    /**
     * All three constructors end in initView, so the layout and view references exist whichever
     * inflation path is used.
     */
    public ModelItemWidget(Context context) {
        super(context);
        initView(context);
    }

    public ModelItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ModelItemWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 按路径逐级在地区列表中查找，路径或列表为空时不做校验
     *
     * @param path
     * @param regions
     * @return
     */
    private boolean isRegionPathValid(String path, List<RegionBaseBean> regions) {
        // Walks the list level by level: for path "11-1101", "11" is looked up in the top list and
        // "1101" in that entry's children. Any missing id gives false, while a null path or list
        // skips the check and gives true.
        if (path == null || regions == null) {
            return true;
        }
        String fields[] = path.split("-");
        if (fields == null || fields.length <= 0) {
            return true;
        }
        RegionBaseBean region;
        for (String id : fields) {
            region = findRegion(id, regions);
            if (region == null) {
                return false;
            }
            regions = region.children;
        }
        return true;
    }

    /**
     * 按Id路径逐级查找职业，路径或职业列表为空时不做校验
     *
     * @param path
     * @return
     */
    private boolean isJobPathValid(String path) {
        // Same walk as isRegionPathValid, but over InsureFormState.jobList and the Childs of each
        // JobBaseBean, matching Id segments.
        if (path == null || InsureFormState.jobList == null) {
            return true;
        }
        String[] fields = path.split("-");
        if (fields == null || fields.length <= 0) {
            return true;
        }
        JobBaseBean jobBaseBean;
        List<JobBaseBean> jobBaseBeans = InsureFormState.jobList;
        for (String field : fields) {
            jobBaseBean = findJobById(field, jobBaseBeans);
            if (jobBaseBean == null) {
                return false;
            }
            jobBaseBeans = jobBaseBean.Childs;
        }
        return true;
    }

    /**
     * Applies only to birth fields. insureType 10 uses InsureFormState.timeRange, 20 uses
     * limitTimeRange, and 30 runs from DateUtils.minBirthDate to today; other values leave the
     * range alone. It is called from both setInsureType and showBirthdayPicker, so the limit lands
     * whichever runs last.
     */
    private void updateDatePickerLimit() {
        if (FieldUtil.isBirthField(fieldType)) {
            if (insureType == 10) {
                setDatePickerLimit(InsureFormState.timeRange);
            } else if (insureType == 20) {
                setDatePickerLimit(InsureFormState.limitTimeRange);
            } else if (insureType == 30) {
                setDatePickerLimit(new long[]{DateUtils.minBirthDate(), DateUtils.today()});
            }
        }
    }

    /**
     * Starts with identifyType 0 and an empty identifyNumber, so refreshIdentifyState sees a known
     * state before any broadcast arrives. It inflates the shared layout and caches the common
     * child views.
     */
    private void initView(Context context) {
        this.context = context;
        identifyType = 0;
        identifyNumber = "";
        limitedSex = null;
        addView(LayoutInflater.from(this.context).inflate(R.layout.model_item_view, null),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));

        modelLayout = (LinearLayout) findViewById(R.id.llayout_model);
        titleView = (TextView) findViewById(R.id.tv_model_title);
        contentView = (TextView) findViewById(R.id.tv_model_content);

        contentEdit = (EditText) findViewById(R.id.et_model_content);

        emailEdit = (WithEmailHintEditText) findViewById(R.id.weet_model_content);
        numberWidget = (NumberFormWdiget) findViewById(R.id.number_model_content);
        iconView = (ImageView) findViewById(R.id.iv_model_icon);
        errorView = (TextView) findViewById(R.id.tv_model_error);
        remarkView = (TextView) findViewById(R.id.tv_model_remark);
        instructionsLayout = (LinearLayout) findViewById(R.id.ProfitReceiveWayFieldInstructions);
        fillContentLayout = (LinearLayout) findViewById(R.id.ll_fill_content);
        expandView = (TextView) findViewById(R.id.tv_model_expand);
        headLayout = (LinearLayout) findViewById(R.id.ll_model_head);
    }

    /**
     * 初始化选择证件有效期 Layout
     */
    public void initIdentifyPeriod() {
        // Hides the normal row and shows the period row. A selected type view means a start date
        // only, so the end view is disabled. The end picker spans today to 100 years ahead. The
        // start picker defaults to yesterday and spans 100 years back up to the start of
        // yesterday.
        identifyPeriodLayout = (LinearLayout) findViewById(R.id.llayout_identify_period);
        periodTypeView = (TextView) findViewById(R.id.tv_identify_period_type);
        periodStartView = (TextView) findViewById(R.id.tv_identify_period_start);
        periodEndView = (TextView) findViewById(R.id.tv_identify_period_end);
        identifyPeriodLayout.setVisibility(View.VISIBLE);
        modelLayout.setVisibility(View.GONE);

        periodTypeView.setSelected(true);
        periodEndView.setEnabled(false);
        periodTypeView.setOnClickListener(this);
        periodStartView.setOnClickListener(this);
        periodEndView.setOnClickListener(this);

        endDatePicker = new DatePickerDialog(context);
        long curDate = DateUtils.today();
        endDatePicker.showWithDate(null, new DatePickerDialog.OnOkClickListener() {
            @Override
            public void onOkClickListener(String date) {
                periodEndView.setText(date);
            }
        });
        endDatePicker.setDateRange(curDate, DateUtils.addYears(curDate, 100));
        datePicker = new DatePickerDialog(context);
        datePicker.showWithRange(DateUtils.addDays(curDate, -1),
                new DatePickerDialog.OnOkClickListener() {
                    @Override
                    public void onOkClickListener(String date) {
                        periodStartView.setText(date);
                    }
                }, DateUtils.addYears(curDate, -100), DateUtils.toDayStart(DateUtils.addDays(curDate,
                -1)));
    }

    /**
     * Forwards straight to the number widget; only meaningful after showNumberField has made it
     * visible.
     */
    public void setNumRange(int min, int max) {
        numberWidget.setNumRange(min, max);
    }

    /**
     * Must be called before bindModelItem, because binding checks destinationFlag to choose
     * between the destination dialog and a plain edit box.
     */
    public void setDestinationType(int flag, boolean single) {
        destinationFlag = flag;
        singleChoice = single;
    }

    /**
     * Needs datePicker to exist, which means after showBirthdayPicker or initIdentifyPeriod.
     */
    public void setDatePickerRange(long min, long max) {
        datePicker.setDateRange(min, max);
    }

    /**
     * Fills the list with all Childs, then handles relationship fields. For insureType 20 it
     * registers for birthday broadcasts; otherwise it checks the stored birth date now and
     * restricts the list to parents for a minor. With limitedSex set, the list holds only the
     * preselected sex, so the choice cannot change.
     */
    private void initInsureDialog() {
        dialogList = new DialogList(context);
        dialogList.setTitleText(modelItem.Model.Name);
        insureAdapter = new DialogInsureAttrAdapter(context);
        // 关系配置
        refreshChildList();
        // 关系
        if (FieldUtil.isRelationshipField(fieldType)) {
            if (insureType == 20) {
                needReceiveBroadcast = true;
                registerBroadcast();
            } else {
                String birthDate = InsureFormState.getBirthDate();
                if (!TextUtils.isEmpty(birthDate)
                        && !DateUtils.isAdultBirthday(birthDate)) {
                    updateFatherMotherList();
                }
            }
        }
        if (!TextUtils.isEmpty(limitedSex)) {
            List<ModelLite> modelLites = new ArrayList<ModelLite>();
            // currentValue here is the sex entry chosen by refreshFieldView, which bindModelItem
            // runs before this method.
            modelLites.add((ModelLite) currentValue);
            insureAdapter.set(modelLites);
        }
        dialogList.setAdapter(insureAdapter);
        dialogList.setOnItemClickListener(this);
        // 设置可以点击的
        setOnClickListener(this);
    }

    /**
     * The selection callback ignores its argument and reads the adapter's selected names, storing
     * them as a String that getResult returns unchanged.
     */
    private void initDestinationDialog() {
        destinationDialog = new DialogDestinationList(context);
        destinationAdapter = new DialogDestnAttrAdapter(context);
        destinationAdapter.setSingleChoice(singleChoice);
        destinationAdapter.setItems(InsureFormState.destinationList);
        destinationDialog.setAdapter(destinationAdapter);
        destinationDialog.showButtons(new DialogDestinationList.DestinationSelectListener() {
            @Override
            public void onDestinationSelected(String names) {
                currentValue = destinationAdapter.getSelectedNames();
                contentView.setText((String) currentValue);
            }
        });
        setOnClickListener(this);
    }

    /**
     * Dispatch order matters. The period row is checked first, then date controls (controlType
     * 20), then job, area, destination and airport fields by fieldType, and finally the generic
     * option list. Profit-receive-way fields split the click: the content area opens the list and
     * the header toggles the instructions.
     */
    @Override
    public void onClick(View view) {
        // 清除下错误的提示信息
        hideError();

        if (identifyPeriodLayout != null && identifyPeriodLayout.isShown()) {
            switch (view.getId()) {
                case R.id.tv_identify_period_type:
                    periodTypeView.setSelected(!periodTypeView.isSelected());
                    if (periodTypeView.isSelected()) {
                        periodEndView.setEnabled(false);
                    } else {
                        periodEndView.setEnabled(true);
                    }
                    break;
                case R.id.tv_identify_period_start:
                    datePicker.show();
                    break;
                case R.id.tv_identify_period_end:
                    endDatePicker.show();
                    break;
            }
        } else if (controlType == 20) {
            if (datePicker != null) {
                datePicker.show();
            }
        } else if (FieldUtil.isJobField(fieldType)) {
            showJobDialog();
        } else if (FieldUtil.isProvinceField(fieldType)
                || FieldUtil.isBankProvince(fieldType) || FieldUtil.isddlReceiverProvinceAndCity(fieldType)) {
            showBankProvinceDialog();
        } else if (FieldUtil.isInsurantPropertyAddress(fieldType)) {
            showInsurantAddressDialog();
        } else if (FieldUtil.isDestinationField(fieldType)) {
            if (destinationDialog != null && !destinationDialog.isShowing()) {
                destinationDialog.show();
            }
        } else if (FieldUtil.isAirportField(fieldType)) {
            showAirportDialog();
        } else if (dialogList != null && !dialogList.isShowing()) {
            if (FieldUtil.isProfitReceiveWayField(fieldType)) {
                switch (view.getId()) {
                    case R.id.ll_fill_content:
                        dialogList.show();
                        break;
                    case R.id.ll_model_head:
                        showAndHide();
                        break;
                }
            } else {
                dialogList.show();
            }
        }
    }

    /**
     * The arrow is chosen from the state before toggling: a visible panel gets the down arrow and
     * is hidden.
     */
    private void showAndHide() {
        expandView.setBackgroundResource(instructionsLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up_red);
        instructionsLayout.setVisibility(instructionsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Also re-applies the birthday range, so a birth field that already has a picker gets the
     * limits for its new type.
     */
    public void setInsureType(int insureType) {
        this.insureType = insureType;

        updateDatePickerLimit();
    }

    /**
     * selectedJob is reset on every opening, so drilling always restarts from the top level of
     * InsureFormState.jobList.
     */
    public void showJobDialog() {
        if (dialogList == null) {
            dialogList = new DialogList(context);
            dialogList.showTitle();
            // 职业表
            jobAdapter = new DialogJobAdapter(context);
            dialogList.setAdapter(jobAdapter);
            dialogList.setOnItemClickListener(jobItemClickListener);
        }
        selectedJob = null;
        dialogList.setTitleText(modelItem.Model.Name);
        showJobList(InsureFormState.jobList);

    }

    /**
     * defaultData and module are passed as the min and max of the number widget's range; the text
     * and edit views are hidden.
     */
    public void showNumberField(String labelStr, int defaultData, int module,
                                NumberFormWdiget.NumChangeListener listener) {
        titleView.setText(labelStr);
        iconView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.GONE);
        contentEdit.setVisibility(View.GONE);
        numberWidget.setVisibility(View.VISIBLE);
        numberWidget.setNumRange(defaultData, module);
        numberWidget.setOnNumChangeListener(listener);

    }

    /**
     * An empty default shows the "必填" hint instead of text. The icon is only ever hidden here,
     * never re-shown.
     */
    public void showTextField(CharSequence labelStr, String defaultData,
                              boolean isShowIcon) {
        titleView.setText(labelStr);
        contentEdit.setVisibility(View.GONE);
        numberWidget.setVisibility(View.GONE);
        // 默认显示
        if (TextUtils.isEmpty(defaultData)) {
            contentView.setHint("必填");
        } else {
            contentView.setText(defaultData);
        }
        if (!isShowIcon) {
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Forces controlType 20, so clicks open the date picker and getResult applies the birthday
     * range check when this is a birth field.
     */
    public void showAgeField(String labelStr, String defaultData) {
        controlType = 20;
        titleView.setText(labelStr);
        numberWidget.setVisibility(View.GONE);
        emailEdit.setVisibility(View.GONE);
        contentEdit.setVisibility(View.GONE);
        iconView.setImageResource(R.drawable.ico_tili);
        if (TextUtils.isEmpty(defaultData)) {
            contentView.setHint(FieldUtil.getHintText(fieldType, controlType));

        } else {
            contentView.setText(defaultData);
        }
        // 设置可以点击的
        setOnClickListener(this);
        showBirthdayPicker();
    }

    /**
     * 起保时间：与年龄字段一样用日期选择框，范围由 setTimeRange 给出
     */
    public void showTimeField(String labelStr, String defaultData) {
        showAgeField(labelStr, defaultData);
    }

    /**
     * Arguments arrive as max then min but are packed as {min, max}; a reversed pair makes
     * setDatePickerLimit show a toast and disable clicks.
     */
    public void setTimeRange(String maxDate, String minDate) {
        setDatePickerLimit(new long[]{DateUtils.parseDate(minDate), DateUtils.parseDate(maxDate)});
    }

    /**
     * Requires jobAdapter, which only showJobDialog creates; it is reused for each child level
     * without reopening the dialog.
     */
    public void showJobList(List<JobBaseBean> items) {
        jobAdapter.set(items);
        if (!dialogList.isShowing()) {
            dialogList.show();
        }
    }

    /**
     * Returns the first child whose Name matches, or null when nothing matches or Childs is null.
     */
    public ModelLite findChildByName(String name) {
        if (modelItem.Childs != null) {
            for (ModelLite model : modelItem.Childs) {
                if (model.Name.equals(name)) {
                    return model;
                }
            }
        }
        return null;
    }

    public ModelLite findChildByValue(String value) {
        if (modelItem.Childs != null) {
            for (ModelLite model : modelItem.Childs) {
                if (model.Value.equals(value)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * 按Id查找职业
     *
     * @param id
     * @param jobBaseBeans
     * @return
     */
    public JobBaseBean findJobById(String id, List<JobBaseBean> jobBaseBeans) {
        if (jobBaseBeans != null) {
            for (JobBaseBean model : jobBaseBeans) {
                if (id.equals(model.Id)) {
                    return model;
                }
            }
        }
        return null;
    }

    public RegionBaseBean findRegion(String id, List<RegionBaseBean> regions) {
        if (regions != null) {
            for (RegionBaseBean model : regions) {
                if (id.equals(model.id)) {
                    return model;
                }
            }
        }
        return null;
    }

    public void hideError() {
        errorView.setVisibility(View.GONE);

    }

    public void setErrorView(String errorMessage) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(errorMessage);
    }

    /**
     * Empty here, so calling it has no effect unless a subclass overrides it; it is called with
     * every String value verified.
     */
    public void onVerifyResult(CheckAttrReqBean attr, String content) {

    }

    /**
     * The dialog is built once with the regions of the first call, and later calls reuse it.
     * Property-address fields store only the text path as a String, others the RegionBaseBean.
     * Only a stored RegionBaseBean is preselected when reopening.
     */
    public void showAreaPicker(List<RegionBaseBean> regions) {
        if (areaPickerDialog == null) {
            areaPickerDialog = new AreaPickerDialog(context);
            areaPickerDialog.setRegions(regions);

            areaPickerDialog.setTitleText("选择" + modelItem.Model.Name);
            areaPickerDialog.setOnOptionsSelectListener(new OptionsPicker.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(RegionBaseBean area) {

                    if (area != null) {
                        if (FieldUtil.isInsurantPropertyAddress(fieldType)) {
                            currentValue = area.text;
                        } else {
                            currentValue = area;
                        }
                        contentView.setText(formatPath(area.text));
                    }
                    areaPickerDialog.dismiss();
                }
            });

        }
        if (!areaPickerDialog.isShowing()) {
            areaPickerDialog.show();
            if (currentValue != null && currentValue instanceof RegionBaseBean) {
                areaPickerDialog.setSelectedRegion((RegionBaseBean) currentValue);

            }
        }
    }

    /**
     * Turns stored "A-B-C" paths into "A B C" for display; null or empty input comes back
     * unchanged.
     */
    public String formatPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.replaceAll("-", " ");
        }
        return path;
    }

    public void showInsurantAddressDialog() {
        if (InsureFormState.districtList != null) {
            showAreaPicker(InsureFormState.districtList);
        }
    }

    /**
     * Bank-province fields use cityList and skip the picker when it is null. Province and receiver
     * fields always use provinceList.
     */
    public void showBankProvinceDialog() {
        if (FieldUtil.isBankProvince(fieldType)) {
            if (InsureFormState.cityList != null)
                showAreaPicker(InsureFormState.cityList);
        } else {
            showAreaPicker(InsureFormState.provinceList);
        }
    }

    /**
     * The dialog and adapter are built once with InsureFormState.cityAirportList; a null selection
     * leaves currentValue unchanged.
     */
    private void showAirportDialog() {
        if (airportDialog == null) {
            airportDialog = new DialogAirportList(context);
            airportAdapter = new DialogAirportAttrAdapter(context);
            airportAdapter.setItems(InsureFormState.cityAirportList);
            airportDialog.setAdapter(airportAdapter);
            airportDialog.setListener(new DialogAirportList.AirportSelectListener() {
                @Override
                public void onAirportSelected(Airports airports) {
                    if (airports != null) {
                        currentValue = airports;
                        contentView.setText(airports.AirportName);
                    }
                }
            });
            airportDialog.setTitle("请选择");
        }
        airportDialog.show();
    }

    /**
     * Starts the contacts screen for result with request code 2, flagging intent_data true.
     */
    private void openContacts() {

        ((BaseActivity) context).putExtra("intent_data", true);
        ((BaseActivity) context).startActivityForResult(ACT_MyContacts.class, 2);
    }

    /**
     * Latest known identity number and type, from this field's own typing or from another field's
     * broadcast; refreshIdentifyState works from these.
     */
    private String identifyNumber;
    private int identifyType;

    /**
     * Reads the live input into currentValue first. Periods become start alone or "start|end", and
     * edit controls 4 and 5 read their box, except destination fields in dialog mode whose value
     * already came from the dialog. It then runs FieldUtil.VerifyText, birthday range, sex
     * restriction and duplicate checks, updates the error view and wraps model plus value. It has
     * visible side effects, and sendValueBroadcast calls it.
     */
    public CheckAttrReqBean getResult() {
        // 证件有效期
        if (FieldUtil.isIdentifyPeriod(fieldType)) {
            if (periodTypeView.isSelected()) {
                currentValue = periodStartView.getText();
            } else {
                currentValue = new StringBuilder().append(periodStartView.getText()).append("|")
                        .append(periodEndView.getText()).toString();
            }
        } else {
            switch (controlType) {
                case 4:
                case 5:
                    if (FieldUtil.isEmailField(fieldType)) {
                        currentValue = emailEdit.getTextWithHint();
                    } else if (!(FieldUtil.isDestinationField(fieldType) && destinationFlag > 0)) {
                        FieldUtil.initEditText(fieldType, contentEdit);
                        currentValue = contentEdit.getText().toString();
                    }
                    break;
            }
        }
        checkResult = FieldUtil.VerifyText(fieldType, controlType, currentValue, identifyType);
        // 生日范围校验
        if (controlType == 20
                && FieldUtil.isBirthField(fieldType) && checkResult.isCheckOK) {
            // getBirthdayError treats -1 as an unparseable date and reports a format error.
            long birthday = DateUtils.parseDate((String) currentValue).longValue();
            String errorContent = getBirthdayError(birthday);
            if (!TextUtils.isEmpty(errorContent)) {
                checkResult.isCheckOK = false;
                checkResult.mCheckMsg = errorContent;
            }
        }

        // A picked sex that differs from limitedSex fails with a message naming the required sex.
        if (FieldUtil.isSexField(fieldType) && !TextUtils.isEmpty(limitedSex) && currentValue != null) {
            if (!limitedSex.equals(((ModelLite) currentValue).Name)) {
                checkResult.isCheckOK = false;
                checkResult.mCheckMsg = "被保人限制为" + limitedSex + "性";
            }
        }

        // Only String values go through the hook and the name and identity duplicate checks;
        // picked objects skip them.
        if (currentValue instanceof String) {
            onVerifyResult(checkResult, (String) currentValue);
            checkNameDuplicate(checkResult, (String) currentValue);
            checkIdentifyDuplicate(checkResult, identifyType, (String) currentValue);
        }

        if (!checkResult.isCheckOK) {
            setErrorView(checkResult.mCheckMsg);
        } else {
            hideError();
        }
        AttrReqBean attr = new AttrReqBean();
        if (modelItem != null) {
            attr.model = modelItem.Model;
        }
        attr.result = currentValue;
        checkResult.mCheckRec = attr;
        return checkResult;
    }

    /**
     * Order: -1 gives a format error, then an insBirthday mismatch returns at once, then the range
     * for insureType 10 or 20 applies; other types have no range. A value outside the range that
     * formats to the same day as a bound is accepted. For example, a birthday at noon on the day
     * the upper bound starts is later than the bound in millis, but it passes.
     */
    public String getBirthdayError(long birthday) {
        String errorMsg = null;
        if (birthday == -1) {
            errorMsg = "年龄格式不对";
        } else {
            if (!TextUtils.isEmpty(insBirthday)) {
                String newDate = DateUtils.formatDate(birthday);
                if (!insBirthday.equals(newDate)) {
                    return context
                            .getString(R.string.ins_birthday_is_error);
                }
            }
            if (insureType == 10) {
                if (InsureFormState.timeRange != null) {
                    if (birthday > InsureFormState.timeRange[1]
                            || birthday < InsureFormState.timeRange[0]) {
                        String newDate = DateUtils
                                .formatDate(birthday);
                        String timeRangeDate1 = DateUtils
                                .formatDate(InsureFormState.timeRange[1]);
                        String timeRangeDate0 = DateUtils
                                .formatDate(InsureFormState.timeRange[0]);
                        if (newDate.equals(timeRangeDate1) || newDate.equals(timeRangeDate0)) {

                        } else {
                            errorMsg = "投保人未满18周岁，或不在本产品承保年龄范围";
                        }
                    }
                }
            } else if (insureType == 20) {

                if (InsureFormState.limitTimeRange != null) {
                    if (birthday > InsureFormState.limitTimeRange[1]
                            || birthday < InsureFormState.limitTimeRange[0]) {
                        String newDate = DateUtils
                                .formatDate(birthday);
                        String timeRangeDate1 = DateUtils
                                .formatDate(InsureFormState.limitTimeRange[1]);
                        String timeRangeDate0 = DateUtils
                                .formatDate(InsureFormState.limitTimeRange[0]);
                        if (newDate.equals(timeRangeDate1) || newDate.equals(timeRangeDate0)) {

                        } else {
                            errorMsg = "不在本产品承保年龄范围";
                        }
                    }
                }
            }
        }
        return errorMsg;
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    /**
     * Reselecting the option already shown does nothing but close the list, so no broadcast or
     * listener call fires for a no-op.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        String currentRelationShip = contentView.getText().toString();
        if (!((ModelLite) insureAdapter.getItem(position)).Name
                .equals(currentRelationShip)) {

            onModelSelected((ModelLite) insureAdapter.getItem(position));
        }

        if (dialogList != null) {
            dialogList.dismiss();
        }
    }

    /**
     * Order: display text, stored value, the value broadcast when enabled, the auto-renewal
     * broadcast for such fields, then the listener. A null model is ignored.
     */
    public void onModelSelected(ModelLite model) {
        if (model != null) {
            contentView.setText(model.Name);
            currentValue = model;
            if (needSendBroadcast) {
                sendValueBroadcast();
            }

            if (FieldUtil.isAutoRenewal(fieldName)) {
                sendAutoRenewalBroadcast();
            }
            if (dataChangeListener != null) {
                dataChangeListener.onDataChange(modelItem.Model, currentValue);
            }
        }
    }

    /**
     * Requires insureAdapter from initInsureDialog; restores the full, unfiltered child list.
     */
    public void refreshChildList() {
        insureAdapter.set(modelItem.Childs);
    }

    /**
     * Picks the visible input by controlType. Types 1, 2, 3 and 14 show picker text, 4 and 5 an
     * edit box (or the email box), and 20 a date picker; anything else only gets its title.
     * Destination fields in dialog mode bypass the switch and show picker text.
     */
    public void refreshFieldView() {
        titleView.setText(modelItem.Model.Name);
        numberWidget.setVisibility(View.GONE);
        emailEdit.setVisibility(View.GONE);
        String hintText = FieldUtil.getHintText(fieldType, controlType);
        if (FieldUtil.isDestinationField(fieldType) && destinationFlag > 0) {
            contentEdit.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setHint(hintText);
            setOnClickListener(this);
        } else {
            switch (controlType) {
                case 1:
                case 2:
                case 3:
                case 14:
                    contentEdit.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    instructionsLayout.setVisibility(View.GONE);
                    expandView.setVisibility(View.GONE);
                    contentView.setHint(hintText);
                    if (FieldUtil.isProfitReceiveWayField(fieldType)) {
                        expandView.setVisibility(View.VISIBLE);
                        fillContentLayout.setOnClickListener(this);
                        headLayout.setOnClickListener(this);
                    } else {
                        setOnClickListener(this);
                    }
                    // For insureType 20 or a same-person insured, the sex is prefilled from
                    // InsureFormState and locked through limitedSex.
                    if (FieldUtil.isSexField(fieldType) && (insureType == 20 || isMyselfRelation)) {
                        // 设置性别
                        String value = InsureFormState.getSexText();
                        if (!TextUtils.isEmpty(value)) {
                            // The loop does not break, so the last child whose Name occurs inside
                            // the stored text wins.
                            for (ModelLite modelLite : modelItem.Childs) {
                                if (value.contains(modelLite.Name)) {
                                    contentView.setText(modelLite.Name);

                                    currentValue = modelLite;
                                    limitedSex = modelLite.Name;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                case 5:
                    iconView.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.GONE);
                    contentEdit.setVisibility(View.VISIBLE);
                    if (FieldUtil.isEmailField(fieldType)) {
                        contentEdit.setVisibility(View.GONE);
                        emailEdit.setVisibility(View.VISIBLE);
                        emailEdit.setShowEmailHint(true);
                        emailEdit.sethintText(hintText);
                        emailEdit.setOnFocusChangeListener(focusChangeListener);
                    } else {
                        contentEdit.setHint(hintText);
                        FieldUtil.initEditText(fieldType, contentEdit);

                        contentEdit.setOnFocusChangeListener(focusChangeListener);
                        if (FieldUtil.isIdentifyNumberField(fieldType)) {
                            contentEdit.addTextChangedListener(identifyWatcher);

                        }
                    }
                    // Proportion fields are typed as numbers with a "%" remark beside the box.
                    if (FieldUtil.isProportionFieldName(fieldName)) {
                        remarkView.setVisibility(View.VISIBLE);
                        remarkView.setText("%");
                    }
                    // Renewal payer name is shown but not editable; its value still comes from the
                    // box in getResult.
                    if (FieldUtil.isTxtRenewalPayName(fieldType)) {
                        contentEdit.setEnabled(false);
                    }
                    break;
                case 20:
                    contentEdit.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.ico_tili);
                    contentView.setHint(hintText);
                    // 设置可以点击的
                    setOnClickListener(this);
                    showBirthdayPicker();
                    break;
                default:
                    break;
            }
        }
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setContentTextInputType(int currDecimal) {
        contentView.setInputType(currDecimal);
    }

    public void setContextTextColor(int color) {
        contentView.setTextColor(color);
    }

    /**
     * Same as bindModelItem without auto-selecting the first child.
     */
    public void setData(ModelItem data) {
        bindModelItem(data, false);
    }

    /**
     * Enables clicks first. A reversed range shows a toast and disables clicks so an impossible
     * picker cannot open. A null range or missing picker keeps the old limits but leaves the
     * widget clickable. Any exception, such as a range array shorter than two, is handled like a
     * reversed range.
     */
    public void setDatePickerLimit(long[] range) {
        try {
            setClickable(true);
            if (range != null && datePicker != null) {
                if (range[0] > range[1]) {
                    Toast.makeText(context, R.string.date_picker_is_error, Toast.LENGTH_SHORT)
                            .show();
                    setClickable(false);
                } else {
                    datePicker.setDateRange(range[0], range[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setClickable(false);
            Toast.makeText(context, R.string.date_picker_is_error, Toast.LENGTH_SHORT)
                    .show();

        }
    }

    /**
     * Only a result with a record is restored; its result object goes through
     * setDefaultDataByResult.
     */
    public void setDefaultData(CheckAttrReqBean attr) {
        if (attr != null && attr.mCheckRec != null) {
            setDefaultDataByResult(attr.mCheckRec.result);
        }
    }

    /**
     * Option controls look up the child by Name and apply it through onModelSelected, which
     * broadcasts and notifies the listener; an unknown name changes nothing. Date controls expect
     * milliseconds as text, and a parse failure returns early. Edit controls take the text as is.
     * A non-null value is then validated via getResult, which also updates the error line, and
     * broadcast on success.
     */
    public void setDefaultDataByName(String name) {
        switch (controlType) {
            case 1:
            case 2:
            case 3:
                ModelLite findModelLite = findChildByName(name);
                if (findModelLite != null) {
                    currentValue = findModelLite;
                    onModelSelected((ModelLite) currentValue);
                } else {
                    return;
                }
                break;
            case 20:
                if (!TextUtils.isEmpty(name)) {
                    try {
                        currentValue = DateUtils.formatDate(Long.parseLong(name));
                        contentView.setText((String) currentValue);
                    } catch (Exception e) {
                        return;
                    }

                }
                break;
            case 4:
            case 5:
                currentValue = name;
                if (FieldUtil.isEmailField(fieldType)) {
                    emailEdit.setText((String) currentValue);
                } else {
                    contentEdit.setText((String) currentValue);
                }
                break;
            default:
                break;
        }
        if (currentValue != null) {
            if (getResult().isCheckOK) {
                if (needSendBroadcast) {
                    sendValueBroadcast();
                }
            }
        }
    }

    /**
     * Restores a saved result object whose type must fit the field; any failure, including a wrong
     * cast, is swallowed and leaves the state set so far. Job and region values are checked
     * against the current lists, so a stale saved path is cleared instead of shown. Afterwards
     * non-empty values are broadcast, and auto-renewal fields always announce their value.
     */
    public void setDefaultDataByResult(Object defaultData) {
        try {
            hideError();
            currentValue = defaultData;
            if (FieldUtil.isIdentifyPeriod(fieldType)) {
                setDefaultIdentifyPeriod((String) currentValue);
            } else {
                switch (controlType) {
                    case 1:
                    case 2:
                    case 3:
                        if (FieldUtil.isJobField(fieldType)) {
                            if (currentValue != null && isJobPathValid(((JobBaseBean) currentValue).Id)) {

                                contentView.setText(formatPath(((JobBaseBean) currentValue).Name));
                            } else {
                                contentView.setText("");
                                currentValue = null;
                            }
                        } else if (FieldUtil.isProvinceField(fieldType)
                                || FieldUtil.isBankProvince(fieldType) || FieldUtil.isddlReceiverProvinceAndCity(fieldType)) {
                            // Province fields are checked against provinceList; bank-province and
                            // receiver fields against cityList.
                            if (currentValue != null && isRegionPathValid(((RegionBaseBean) currentValue).id, (FieldUtil.isProvinceField(fieldType)) ? InsureFormState.provinceList : InsureFormState.cityList)) {
                                contentView.setText(formatPath(((RegionBaseBean) currentValue).text));
                            } else {
                                contentView.setText("");
                                currentValue = null;
                            }
                        } else if (FieldUtil.isInsurantPropertyAddress(fieldType)) {
                            contentView.setText((String) currentValue);
                        } else if (FieldUtil.isAirportField(fieldType)) {
                            if (currentValue != null) {
                                contentView.setText(((Airports) currentValue).AirportName);
                            } else {
                                contentView.setText("");
                                currentValue = null;
                            }
                        } else {
                            if (currentValue != null && findChildByName(((ModelLite) currentValue).Name) != null) {
                                contentView.setText(((ModelLite) currentValue).Name);
                            } else {
                                contentView.setText("");
                                currentValue = null;
                            }
                        }
                        break;
                    case 4:
                    case 5:
                        if (FieldUtil.isEmailField(fieldType)) {
                            emailEdit.setText((String) currentValue);
                        }
                        // Dialog-mode destinations show the saved String as display text; other
                        // edit fields fill the box only when the value is non-empty.
                        if (FieldUtil.isDestinationField(fieldType) && destinationFlag > 0) {
                            contentView.setText((String) currentValue);
                        } else if (!TextUtils.isEmpty((String) currentValue)) {
                            contentEdit.setText((String) currentValue);
                        }
                        break;
                    case 14:
                        contentView.setText((String) currentValue);
                        break;
                    case 20:
                        contentView.setText((String) currentValue);
                        break;
                }
            }
            if (needSendBroadcast) {
                if (currentValue != null) {
                    if (currentValue instanceof String) {
                        if (!TextUtils.isEmpty((String) currentValue)) {
                            sendValueBroadcast();
                        }
                    } else {
                        sendValueBroadcast();
                    }
                }
            }

            if (FieldUtil.isAutoRenewal(fieldName)) {
                sendAutoRenewalBroadcast();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Like setDefaultDataByName, but matches options by Value and sets the text directly. It skips
     * onModelSelected, so the data-change listener is not called for options.
     */
    public void setDefaultDataByValue(String value) {
        switch (controlType) {
            case 1:
            case 2:
            case 3:
                ModelLite findModelLite = findChildByValue(value);
                if (findModelLite != null) {
                    currentValue = findModelLite;
                    contentView.setText(((ModelLite) currentValue).Name);
                } else {
                    return;
                }
                break;
            case 20:
                if (!TextUtils.isEmpty(value)) {
                    try {
                        currentValue = DateUtils.formatDate(Long.parseLong(value));
                        contentView.setText((String) currentValue);
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            case 4:
            case 5:
                currentValue = value;
                if (FieldUtil.isEmailField(fieldType)) {
                    emailEdit.setText((String) currentValue);
                } else {
                    contentEdit.setText((String) currentValue);
                }
                break;
            default:
                break;
        }
        if (currentValue != null) {
            if (getResult().isCheckOK) {
                if (needSendBroadcast) {
                    sendValueBroadcast();
                }
            }
        }
    }

    /**
     * Expects "S|E" or just "S"; the pipe is escaped because split takes a regex. A single part
     * keeps the start-only mode. Two parts select start-plus-end mode and enable the end view,
     * mirroring how getResult builds the string.
     */
    public void setDefaultIdentifyPeriod(String identifyPeriod) {
        if (!TextUtils.isEmpty(identifyPeriod)) {
            String[] fields = identifyPeriod.split("\\|");
            if (fields != null) {
                periodStartView.setText(fields[0]);
                if (fields.length > 1) {
                    periodEndView.setText(fields[1]);
                    periodTypeView.setSelected(false);
                    periodEndView.setEnabled(true);
                }
            }
        }
    }

    @Deprecated
    public void setMaxDate(long maxDate) {
        datePicker.setMaxDate(maxDate);
    }

    @Deprecated
    public void setMinDate(long minDate) {
        datePicker.setMinDate(minDate);
    }

    /**
     * Sets the stepper's shown number; the range from setNumRange or showNumberField still
     * applies.
     */
    public void setNumData(int minInsure) {
        numberWidget.setNumText(minInsure);

    }

    public void setNumEnabled(boolean isEnabled) {
        if (numberWidget != null) {
            numberWidget.setEnabled(isEnabled);
        }
    }

    /**
     * 是否需要发送广播
     */
    public void setupBroadcast() {
        // Both flags come from FieldUtil by fieldType. Birth fields on insureType 20 always send,
        // so relationship widgets can react to the birthday.
        needReceiveBroadcast = FieldUtil.isNeedReceiverBrodercast(fieldType);

        needSendBroadcast = FieldUtil.isNeedSendBrodercast(fieldType);

        if (FieldUtil.isBirthField(fieldType)) {
            if (insureType == 20) {
                needSendBroadcast = true;
            }
        }
        if (needReceiveBroadcast) {
            registerBroadcast();

        }
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * The action string must match the one sendValueBroadcast uses; the receiver itself filters by
     * fieldType and insureType.
     */
    public void registerBroadcast() {
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter("local_brodercast_action"));
    }

    /**
     * Calls getResult, so sending also refreshes this widget's error line.
     * LocalBroadcastManager.sendBroadcast delivers asynchronously on the main thread, so receivers
     * update after this call returns.
     */
    public void sendValueBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(context);
        Intent intent = new Intent();
        intent.setAction("local_brodercast_action");
        intent.putExtra("value", getResult());
        intent.putExtra("type", insureType);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses its own action and carries no "type" extra; this class registers no receiver for it.
     */
    public void sendAutoRenewalBroadcast() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(context);
        Intent intent = new Intent();
        intent.setAction("local_brodercast_auto_renewal");
        intent.putExtra("value", getResult());
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Only unregisters when needReceiveBroadcast is set; the owner has to call this when the form
     * goes away, or the receiver stays registered with LocalBroadcastManager.
     */
    public void unregisterBroadcast() {
        if (needReceiveBroadcast) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                    .getInstance(context);
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }

    }

    /**
     * A non-empty birthday is shown, stored, becomes the value getBirthdayError must match, and
     * the widget is disabled so it cannot be changed.
     */
    public void setInsBirthday(String birthday) {
        if (!TextUtils.isEmpty(birthday)) {
            insBirthday = birthday;
            contentView.setText(insBirthday);
            currentValue = birthday;
            setEnabled(false);
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新证件状态
     */
    private void refreshIdentifyState() {
        LogUtil.logDebug(this, "updateBroder");
        if (FieldUtil.isIDCard(identifyType)) {
            if (!TextUtils.isEmpty(identifyNumber)) {
                if (FieldUtil.isIdentifyNumberField(fieldType)) {
                    checkResult = FieldUtil.VerifyText(fieldType, controlType, identifyNumber, identifyType);
                    checkIdentifyDuplicate(checkResult, identifyType, identifyNumber);
                    if (checkResult.isCheckOK) {
                        sendValueBroadcast();
                        hideError();
                    } else {
                        setErrorView(checkResult.mCheckMsg);
                    }

                } else if (FieldUtil.isSexField(fieldType)
                        || FieldUtil.isBirthField(fieldType)) {
                    if (IdCardValidator.getInstance().isValid(identifyNumber)) {
                        IdCardInfo cardInfo = IdCardParser.parse(identifyNumber);
                        // Stays true only when the derived value passed, so an error set below is
                        // not immediately hidden again.
                        boolean hideError = true;
                        if (FieldUtil.isBirthField(fieldType)) {
                            long birthday = DateUtils.getMillis(cardInfo
                                            .getYear(), cardInfo.getMonth() - 1,
                                    cardInfo.getDay());
                            String errorMsg = getBirthdayError(birthday);
                            if (TextUtils.isEmpty(errorMsg)) {
                                String date = DateUtils.formatDate(birthday);
                                contentView.setText(date);
                                currentValue = date;
                                if (needSendBroadcast)
                                    sendValueBroadcast();
                            } else {
                                hideError = false;
                                setErrorView(errorMsg);
                                contentView.setText("");
                                currentValue = "";
                            }
                        } else if (FieldUtil.isSexField(fieldType)) {
                            // A derived sex that contradicts limitedSex clears the field and shows
                            // the formatted restriction message.
                            if (!TextUtils.isEmpty(limitedSex)
                                    && !cardInfo.getSex().equals(limitedSex)) {
                                String errorMsg = context
                                        .getString(
                                                R.string.insure_sex_is_error,
                                                limitedSex, limitedSex);

                                contentView.setText("");
                                currentValue = null;
                                hideError = false;
                                setErrorView(errorMsg);
                            } else {
                                contentView.setText(cardInfo.getSex());
                                for (ModelLite modelLite : modelItem.Childs) {
                                    if (cardInfo.getSex()
                                            .equals(modelLite.Name)) {
                                        currentValue = modelLite;
                                        break;
                                    }
                                }
                            }
                        }
                        if (hideError) {
                            hideError();
                        }

                        setEnabled(false);
                    }
                }

            }
        } else {
            if (!TextUtils.isEmpty(identifyNumber)) {
                if (FieldUtil.isIdentifyNumberField(fieldType)) {
                    checkResult = FieldUtil.VerifyText(fieldType, controlType, identifyNumber, identifyType);
                    checkIdentifyDuplicate(checkResult, identifyType, identifyNumber);
                    if (checkResult.isCheckOK) {
                        sendValueBroadcast();
                        hideError();
                    } else {
                        setErrorView(checkResult.mCheckMsg);
                    }
                }
            }
            setEnabled(true);
        }
    }

    /**
     * Each call replaces the picker, so the OK callback and range always belong to the latest one.
     * OK stores the date, optionally broadcasts, and notifies the listener, with a null model when
     * nothing is bound. The range is reapplied because the new picker starts without limits.
     */
    public void showBirthdayPicker() {
        datePicker = new DatePickerDialog(context);

        datePicker.showWithDate(savedDate, new DatePickerDialog.OnOkClickListener() {
            @Override
            public void onOkClickListener(String date) {
                contentView.setText(date);
                currentValue = date;
                if (needSendBroadcast)
                    sendValueBroadcast();
                if (dataChangeListener != null) {
                    if (modelItem != null) {
                        dataChangeListener.onDataChange(modelItem.Model, currentValue);
                    } else {
                        dataChangeListener.onDataChange(null, currentValue);
                    }
                }
            }
        });
        updateDatePickerLimit();
    }

    /**
     * Order matters: field codes first, then the view, then the dialog for the field kind, then
     * broadcast setup, which needs insureType already set. Option fields with isAnswer true
     * preselect the first child without broadcasting or notifying.
     */
    public void bindModelItem(ModelItem modelItem, boolean isAnswer) {
        this.modelItem = modelItem;
        if (modelItem != null && modelItem.Model != null) {
            fieldName = modelItem.Model.FieldName;
            controlType = modelItem.Model.ControlTypeId;
            fieldType = FieldUtil.getFieldValue(modelItem.Model.FieldName);
            if (FieldUtil.isIdentifyPeriod(fieldType)) {
                initIdentifyPeriod();
            } else {
                refreshFieldView();
                if (FieldUtil.isJobField(fieldType) || FieldUtil.isProvinceField(fieldType)
                        || FieldUtil.isInsurantPropertyAddress(fieldType)
                        || FieldUtil.isBankProvince(fieldType)
                        || FieldUtil.isAirportField(fieldType)) {
                    setOnClickListener(this);
                } else if (FieldUtil.isDestinationField(fieldType) && destinationFlag > 0) {
                    // 目的地
                    initDestinationDialog();
                } else if (modelItem.Childs != null
                        && modelItem.Childs.size() > 0) {
                    iconView.setVisibility(View.VISIBLE);
                    initInsureDialog();
                    if (isAnswer) {
                        contentView.setText(modelItem.Childs.get(0).Name);
                        currentValue = modelItem.Childs.get(0);
                    }
                }
                setupBroadcast();

            }
        }
    }


    // 验证是否重号
    public void setVerifySame(ArrayList<VerifySameBean> sameBeans) {
        verifySameList = sameBeans;
    }

    /**
     * 证件号码重复校验
     *
     * @param mCheckAttrReq
     * @param identifyType
     * @param editText
     */
    public void checkIdentifyDuplicate(CheckAttrReqBean mCheckAttrReq, int identifyType,
                                       String editText) {
        if (checkResult.isCheckOK && FieldUtil.isIdentifyNumberField(fieldType)) {
            if (verifySameList != null && verifySameList.size() > 0) {
                for (VerifySameBean vsBean : verifySameList) {
                    if (vsBean.isSameCard(identifyType, editText)) {
                        mCheckAttrReq.isCheckOK = false;
                        mCheckAttrReq.mCheckMsg = vsBean.getCardErrMsg();
                        break;
                    }
                }
            }

        }
    }

    /**
     * 验证姓名
     *
     * @param mCheckAttrReq
     * @param editText
     */
    public void checkNameDuplicate(CheckAttrReqBean mCheckAttrReq, String editText) {
        // Runs only for name fields whose result is still OK; the first entry reporting the same
        // name sets the failure message.
        if (mCheckAttrReq.isCheckOK && FieldUtil.isCNameField(fieldType)) {
            if (verifySameList != null && verifySameList.size() > 0) {
                for (VerifySameBean vsBean : verifySameList) {
                    if (vsBean.isSameCName(editText)) {
                        mCheckAttrReq.isCheckOK = false;
                        mCheckAttrReq.mCheckMsg = vsBean.getCNameMsg();
                        break;
                    }
                }
            }

        }
    }

    /**
     * 设置完是否获取焦点 键盘是否自动弹出
     */

    @Override
    public void clearFocus() {
        // Both edit boxes are cleared regardless of which one is visible, and the error line
        // becomes focusable.
        super.clearFocus();
        if (contentEdit != null) {
            contentEdit.clearFocus();
        }
        if (emailEdit != null) {
            emailEdit.clearFocus();
        }
        errorView.setFocusable(true);
        errorView.setFocusableInTouchMode(true);

    }

    /**
     * Goes through onModelSelected, so broadcasts and the listener fire; with only one option the
     * widget is made unclickable since there is nothing else to choose.
     */
    public void selectFirstChild() {
        if (modelItem.Childs != null && modelItem.Childs.size() > 0) {
            ModelLite modelLite = modelItem.Childs.get(0);
            onModelSelected(modelLite);
            if (modelItem.Childs.size() == 1) {
                setClickable(false);
            }
        }
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Only name fields react; showing the icon also makes a tap open the contacts screen.
     */
    public void setShowContactSelectIcon(boolean isShow) {
        if (isShow) {
            if (FieldUtil.isCNameField(fieldType)) {
                this.iconView.setVisibility(VISIBLE);
                this.iconView.setImageResource(R.drawable.ic_comment_man);
                iconView.setOnClickListener(contactClickListener);
            }
        } else {
            if (FieldUtil.isCNameField(fieldType)) {
                iconView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setIsMyselfRelation(boolean isMyselfRelation) {
        this.isMyselfRelation = isMyselfRelation;
    }

    /**
     * A null insureAdapter leaves only the cached list built, so it can be applied after
     * initInsureDialog runs.
     */
    public void updateFatherMotherList() {
        if (fatherMotherList == null) {
            fatherMotherList = new ArrayList<ModelLite>();

            for (ModelLite child : modelItem.Childs) {
                if (FieldUtil.isFatherOrMotherRelationship(child.Name)) {
                    fatherMotherList.add(child);
                }
            }
        }
        if (insureAdapter != null) {
            insureAdapter.set(fatherMotherList);
        }
    }

    /**
     * Called from onModelSelected and the date picker's OK handler with the bound Model (or null)
     * and the new currentValue.
     */
    public interface OnDataChangeListener {
        void onDataChange(Model model, Object data);
    }
}
