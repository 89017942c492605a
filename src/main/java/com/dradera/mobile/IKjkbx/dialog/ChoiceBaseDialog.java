/*
 * Base class for bottom-anchored list pickers. It inflates the layout, binds its views and sizes
 * the window to full width and 70% of the screen height. Each row's text comes from the item's
 * invokeShowText method through reflection, falling back to toString, and the row whose text
 * equals selectedName is marked. Row and tab clicks are forwarded to listeners that subclasses can
 * set at any time, and setItems either swaps the list data or shows the no-data view.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.GeneAreaTitle;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * 底部弹出的列表选择框基类
 *
 * 包含标题、左侧文字、确定按钮、地区标签栏和数据列表
 */
public class ChoiceBaseDialog<T> extends Down2UpDialog {
    Context context;

    GeneAreaTitle areaTitle;
    ListView listView;


    CommonAdapter<T> adapter;

    GeneAreaTitle.OnTabClickListener tabListener;
    AdapterView.OnItemClickListener itemClickListener;

    TextView titleView;
    // 左右控件
    TextView sureView;
    TextView leftTitleView;
    /**
     * Compared as text with each row's display text to decide which row shows the selected state
     * and check icon.
     */
    String selectedName;

    Custom_View noDataView;

    /**
     * 0 and null mean "use the defaults" in showNoData.
     */
    int emptyIcon = 0;
    CharSequence emptyText = null;





    public T getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * 对于高度定制的view可以赋值其他页面空白时的样式icon及文字
     */
    public void setEmptyView(@DrawableRes int iconRes, CharSequence text){
        // Takes effect the next time showNoData runs. It does not change a no-data view already on
        // screen.
        emptyIcon = iconRes;
        emptyText = text;
    }


    public ChoiceBaseDialog(Context context) {
        super(context);
        initWindow(context);
    }

    /**
     * setContentView must come before bindViews, because findViewById only finds views once the
     * layout is set.
     */
    void initWindow(Context context) {
        this.context = context;
        setContentView(R.layout.choice_base_dialog);
        // 底部显示
        getWindow().setGravity(Gravity.BOTTOM);
        // 可以取消
        setCanceledOnTouchOutside(true);

        // 绑定View
        bindViews();

        // 设置窗口大小
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.widthPixels;                                     //宽度设计为全屏
        // For example, a 1920-pixel-tall screen gives a dialog height of 1344 pixels.
        p.height = (int) (d.heightPixels * 0.7);                                   //高度设置为屏幕的0.7
        dialogWindow.setAttributes(p);
    }

    // 显示确定按钮并设置点击事件
    public void setSureListener(View.OnClickListener l) {
        sureView.setVisibility(View.VISIBLE);
        sureView.setOnClickListener(l);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setOnTabClickListener(GeneAreaTitle.OnTabClickListener listener) {
        tabListener = listener;
    }

    // 设置 adpater, 也允许外部设置自定义的adpater
    public void setAdapter(CommonAdapter<T> adpater) {
        // Replaces the default adapter built in bindViews. A custom adapter does its own row
        // binding, so selectedName marking only happens if it implements that.
        this.adapter = adpater;
        listView.setAdapter(adapter);
    }

    // 设置标题栏文字
    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    //设置左侧文字
    public void setLeftTitle(CharSequence text, View.OnClickListener listener) {
        leftTitleView.setVisibility(View.VISIBLE);
        leftTitleView.setText(text);
        leftTitleView.setOnClickListener(listener);
    }

    public void setSelectedName(String name) {
        this.selectedName = name;
    }

    public void setTabs(List<String> titles){
        // A null list hides the tab strip entirely, while any non-null list, even an empty one,
        // shows it.
        if(titles == null){
            areaTitle.setVisibility(View.GONE);
        }else{
            areaTitle.setVisibility(View.VISIBLE);
            areaTitle.setTextList(titles);
        }
    }

    public void setItems(List<T> list, String name){
        // For a null or empty list, the adapter and selectedName are left untouched and only the
        // no-data view is shown.
        if(list != null && list.size() > 0){
            hideNoData();
            adapter.set(list);
            setSelectedName(name);
        }else{
            showNoData();
        }
    }



    void bindViews() {
        areaTitle = (GeneAreaTitle) findViewById(R.id.gene_area_title);
        listView = (ListView) findViewById(R.id.list_view);

        titleView = (TextView) findViewById(R.id.tv_title);

        sureView = (TextView) findViewById(R.id.tv_sure);
        leftTitleView = (TextView) findViewById(R.id.tv_left_title);

        noDataView = (Custom_View)findViewById(R.id.layout_no_data);

        findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter = new CommonAdapter<T>(context, R.layout.item_gene_area_picker_dialog) {
            @Override
            protected void convert(ViewHolder holder, T t) {
                // The display text is computed once and used both as the label and for the
                // selected comparison.
                final String switchText = getItemText(t);
                holder.setText(R.id.tv_name, (CharSequence) switchText);

                // TextUtils.equals is null-safe, so a null selectedName simply marks no row as
                // selected.
                boolean selected = TextUtils.equals(switchText, selectedName); // 是否选择
                holder.getView(R.id.tv_name).setSelected(selected);
                // 选中项显示勾选图标
                holder.setVisible(R.id.iv_selected, selected);
            }
        };

        listView.setAdapter(adapter);
        // The wrapper reads itemClickListener at click time, so a listener set after bindViews is
        // still honoured.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        areaTitle.setOnTabClickEvent(new GeneAreaTitle.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if(tabListener != null){
                    tabListener.onTabClick(position);
                }

            }
        });

    }

    public void showNoData(){
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setImageVisible(true);
        noDataView.setTextViewVisible(true);
        noDataView.setButtonVisible(false);

        // Falls back to the built-in icon and string when setEmptyView has not supplied them.
        noDataView.setImage(emptyIcon == 0 ? R.drawable.ic_no_data :emptyIcon);
        noDataView.setTextViewText(emptyText == null ? context.getString(R.string.no_data_normal) : emptyText);
    }

    public void hideNoData(){
        noDataView.setVisibility(View.GONE);
        noDataView.setImageVisible(false);
        noDataView.setTextViewVisible(false);
        noDataView.setButtonVisible(false);
    }

    /**
     * 获取从这个item中获取应该显示的text
     */
    private String getItemText(T item){
        String text = "";
        if (item != null) {
            text = item.toString();
            try{
                text = item.getClass().getMethod("invokeShowText").invoke(item).toString();
            }catch(NoSuchMethodException e){
            }catch(InvocationTargetException e){
            }catch(IllegalAccessException e){
            }catch(Exception e){
            }
        }
        return text;
    }

    /**
     * Re-binds all rows, for example so a new selectedName becomes visible without new data.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
