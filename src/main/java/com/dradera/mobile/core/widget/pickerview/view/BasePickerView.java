/*
 * Builds a bottom-anchored overlay from an inflated layout on the host Activity's content view,
 * and removes it with a dismiss animation. The constructor runs initViews, initAnimations and
 * initListeners in that order, so the container exists before animations and listeners are set up.
 * dismiss plays the dismiss animation on the content container. On a later message it then
 * detaches the root view, clears the dismissing flag and notifies the dismiss listener.
 */
package com.dradera.mobile.core.widget.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dradera.mobile.core.AppResources;
import com.dradera.mobile.core.widget.pickerview.listener.OnDismissListener;

public class BasePickerView {
    private Context context;
    private Animation showAnimation;
    private Animation dismissAnimation;

    protected ViewGroup contentContainer;
    private OnDismissListener dismissListener;
    private ViewGroup rootView;//附加的根view

    private boolean dismissing;//是否正在关闭

    private final FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);//内容view的布局参数

    private int gravity = Gravity.BOTTOM;
    private ViewGroup contentView;


    /**
     * Searches only the content container and its descendants, so ids elsewhere in the root layout
     * are not found.
     */
    public View findChildView(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * The init methods can be overridden and run here, before any subclass field initializers, so
     * overrides must not rely on subclass fields.
     */
    public BasePickerView(Context context) {
        this.context = context;
        initViews();
        initAnimations();
        initListeners();
    }

    protected void initListeners() {

    }

    protected void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Because of this cast the context must be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        contentView = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);//获取根视图
        // Passing the content view as parent with attachToRoot false only gives the inflater
        // layout params, and the view is not attached here. The params are replaced on the next
        // line so the root fills the whole content area.
        rootView = (ViewGroup) layoutInflater.inflate(AppResources.layout.layout_basepickerview, contentView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentContainer = (ViewGroup) rootView.findViewById(AppResources.id.content_container);
        contentContainer.setLayoutParams(contentLayoutParams);
    }

    protected void initAnimations() {
        showAnimation = loadShowAnimation();
        dismissAnimation = loadDismissAnimation();
    }


    /**
     * Repeated calls while the animation runs return at once, because the flag stays set until the
     * root view has been removed.
     */
    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inside the animation callback, so the view is
                // detached on a later pass of the UI thread's message queue.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentView.removeView(rootView);
                        dismissing = false;

                        if (dismissListener != null) {
                            dismissListener.onDismiss(BasePickerView.this);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentContainer.startAnimation(dismissAnimation);
        dismissing = true;
    }

    private final View.OnTouchListener outsideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
                return false;
            }
            return false;
        }
    };

    public Animation loadShowAnimation() {
        return AnimationUtils.loadAnimation(context, AppResources.AnimRes.from_down_in);
    }

    public Animation loadDismissAnimation() {
        return AnimationUtils.loadAnimation(context, AppResources.AnimRes.from_up_out);
    }


}
