/*
 * Drives a scroll-linked animation of a counselor overlay. onScroll subtracts startOffset from the
 * scroll progress and shows the overlay only once that value passes 2. It then looks up the child
 * views once and caches them. Each child is moved, faded or scaled against slideOffset, which is
 * half of startOffset. The mode field selects which info panel is visible and fades out: 0 for
 * service days, 1 for the info layout, 2 or more for the honor layout. Talk-button clicks are
 * forwarded to clickListener, and the overlay consumes touches that reach it.
 */
package com.dradera.mobile.IKjkbx.fmt.overlay;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.observable.ScrollObservable;

/**
 * 顾问悬浮层
 */
public class CounselorOverlay extends ScrollObservable implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Read on every onScroll call to pick which info panel to show and animate.
     */
    private int mode = 0;

    /**
     * The scroll progress at which the overlay starts to appear. Half of it becomes the distance
     * over which the child animations run.
     */
    private int startOffset;
    public View.OnClickListener clickListener;
    private View parentView;
    private View actionLayout; /* 文字集合 */
    private View nameLayout; /* 名字集合 */
    private View iconView; /* 头像 */
    private View talkButton; /* 邀请聊天按钮 */
    private View serviceDaysView; /* 从业时间 */
    private View infoLayout;
    private View honorLayout;

    public CounselorOverlay(int startOffset, View.OnClickListener clickListener) {
        this.startOffset = startOffset;
        this.clickListener = clickListener;
    }

    /**
     * 位移淡化<br>
     * 变化特征：由当前位置沿Y轴移动，同时由原来不透明变为透明
     *
     * @param target   目标视图
     * @param progress 动画当前进度
     * @param min      未使用
     * @param max      最大进度
     */
    private void moveAndFade(View target, int progress, int min, int max) {
        if (target != null) {
            // Translation stops at max, and alpha falls linearly to 0 at max. For example, with
            // max 100 and progress 50, the view moves 50 px and its alpha is 0.5.
            int offset = Math.min(progress, max);
            ViewHelper.setTranslationY(target, offset);

            if (progress <= max) {
                float transparent = 1.0f - progress * 1.0f / max;
                ViewHelper.setAlpha(target, transparent);
            } else {
                ViewHelper.setAlpha(target, 0f);
            }
        }
    }

    /**
     * 淡化位移<br>
     * 变化特征：由当前位置往Y轴向正值移动，同时由不透明变为透明
     *
     * @param target   目标视图
     * @param progress 动画当前进度
     * @param min      未使用
     * @param max      最大进度
     */
    private void fadeAndMove(View target, int progress, int min, int max) {
        if (target != null) {
            // Alpha is clamped at 0, but the translation is not capped. With max 100 and progress
            // 150, the view is fully transparent and shifted 150 px.
            float transparent = Math.max(0f, 1.0f - (progress * 1.0f / max));
            ViewHelper.setAlpha(target, transparent);

            ViewHelper.setTranslationY(target, (int) progress);
        }
    }

    /**
     * Each child is looked up only while its field is null, so making nameLayout visible and
     * attaching the talk-button listener happen once. onScroll uses these fields without null
     * checks, so every id must exist in the overlay layout.
     */
    private void findViews(View contentView) {
        // 操作区
        if (actionLayout == null)
            actionLayout = contentView.findViewById(R.id.overlay_view_action_layout);

        // 名字集合
        if (nameLayout == null) {
            nameLayout = contentView.findViewById(R.id.counselor_name_layout);
            nameLayout.setVisibility(View.VISIBLE);
        }

        // 头像
        if (iconView == null) iconView = contentView.findViewById(android.R.id.icon);

        // 邀请咨询按钮
        if (talkButton == null) {
            talkButton = contentView.findViewById(R.id.bt_talk);
            talkButton.setOnClickListener(this);
        }

        if (serviceDaysView == null)
            serviceDaysView = contentView.findViewById(R.id.tv_service_days);

        if (infoLayout == null) infoLayout = contentView.findViewById(R.id.c_info_layout);

        if (honorLayout == null) {

            honorLayout = contentView.findViewById(R.id.llayout_counselor_honor_More);

        }

    }

    /**
     * 头像缩放<br>
     * 变化特征：头像由原始大小缩小，同时沿Y轴移动
     *
     * @param target   目标视图
     * @param progress 动画当前进度
     * @param min      未使用
     * @param max      最大进度
     */
    private void animateInfo(View target, int progress, int min, int max) {
        if (target != null) {
            if (progress <= max) {
                // 缩放比
                float offset = progress * 1.0f / max * 0.4f;
                ViewHelper.setScaleX(target, 1 - offset);
                ViewHelper.setScaleY(target, 1 - offset);

                // 位移
                ViewHelper.setTranslationY(target, (progress * 1.0f - (offset/ 0.4f
                        * target.getHeight())));

                if (mode == 1) {
                    // In mode 1 the icon is hidden at progress 0 and fades in, reaching full
                    // opacity at half of max.
                    target.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
                    float alpha = progress * 2.0f / max;
                    ViewHelper.setAlpha(target, alpha > 1 ? 1 : alpha);
                } else {
                    ViewHelper.setAlpha(target, 1f);
                }

            } else {
                // 位移
                ViewHelper.setTranslationY(target, (max * 1.0f - target.getHeight()));

                // 缩放比
                ViewHelper.setScaleX(target, 0.6f);
                ViewHelper.setScaleY(target, 0.6f);
            }
        }
    }

    /**
     * 咨询按钮弹出<br>
     * 变化特征：向下移动至距底部一定距离处，同时由透明变为不透明
     *
     * @param target   目标视图
     * @param progress 动画当前进度
     * @param min      未使用
     * @param max      最大进度
     */
    private void animateTalk(View target, int progress, int min, int max) {
        if (target != null) {
            // bounce is two thirds of the gap between the button's bottom and the parent's bottom.
            // It depends on parentView, which onScroll assigns before calling this method.
            float bounce = (parentView.getHeight() - target.getTop() - target
                    .getHeight()) / 1.5f;

            if (progress <= max) {
                target.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
                // The button follows the scroll down but never moves farther than bounce, while
                // its alpha rises to 1 at max.
                ViewHelper.setTranslationY(target, Math.min(progress, bounce));

                // 渐变
                float alpha = progress * 1.0f / max;
                ViewHelper.setAlpha(target, alpha);

            } else {
                target.setVisibility(View.VISIBLE);
                ViewHelper.setTranslationY(target, bounce);
                ViewHelper.setAlpha(target, 1.0f);
            }
        }
    }

    /**
     * 隐藏服务年限
     *
     * @param target   目标视图
     * @param progress 动画当前进度
     * @param min      未使用
     * @param max      最大进度
     */
    private void animateService(View target, int progress, int min, int max) {
        if (target != null) {
            if (progress <= max) {
                target.setVisibility(View.VISIBLE);

                ViewHelper.setTranslationY(target, (int) Math.min(progress, max));

                // Alpha drops 1.5 times faster than progress and is clamped at 0. With max 50, the
                // view becomes fully transparent at about progress 33, then is hidden past 50.
                float alpha = (1.0f - progress * 1.5f / max);
                ViewHelper.setAlpha(target, alpha < 0.0f ? 0.0f : alpha);

            } else {
                target.setVisibility(View.GONE);
                ViewHelper.setTranslationY(target, max);
                ViewHelper.setAlpha(target, 0f);
            }
        }
    }


    /**
     * The new mode takes effect on the next onScroll call, which updates panel visibility.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onScroll(View view, int progress, int total) {
        // Stored for animateTalk, which measures the gap below the button against this view's
        // height.
        parentView = view;

        // 滑动距离
        int value = progress - startOffset;
        // The overlay stays hidden until progress is more than 2 past startOffset.
        view.setVisibility((progress - startOffset) > 2 ? View.VISIBLE : View.GONE);
        view.setOnTouchListener(this);

        // 找到各个组件
        findViews(view);

        // Only the panel that matches the mode stays visible. Modes 2 and above all show the honor
        // layout.
        serviceDaysView.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        infoLayout.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        honorLayout.setVisibility(mode >= 2 ? View.VISIBLE : View.GONE);
        // For example, with startOffset 200, slideOffset is 100. At progress 250, value is 50, so
        // the overlay moves up 50 px, the name fades to 0.5, and the icon scales to 0.8. The talk
        // button becomes clickable only after value exceeds 100.
        if (view.getVisibility() == View.VISIBLE) {
            // 开始偏离位置
            final int slideOffset = startOffset / 2;

            // 视图偏离
            ViewHelper.setTranslationY(view, -Math.min(value, slideOffset));

            // 名字位移、透明化
            moveAndFade(nameLayout, value, total, slideOffset);

            // 操作区透明化、位移
            fadeAndMove(actionLayout, value, total, slideOffset);

            //头像缩放
            animateInfo(iconView,
                    value, total, slideOffset);
            //咨询按钮弹出
            animateTalk(talkButton, value, total, slideOffset);
            // 滑过偏离位置后按钮才可点击
            talkButton.setEnabled(value > slideOffset);

            // 按模式隐藏对应信息区
            switch (mode) {
                // Each info panel fades over half the slide distance, so it disappears before the
                // header finishes moving.
                case 0:
                    animateService(serviceDaysView,
                            value,
                            total,
                            slideOffset / 2);
                    break;
                case 1:

                    animateService(infoLayout,
                            value,
                            total,
                            slideOffset / 2);
                    break;

                default:

                    animateService(honorLayout,
                            value,
                            total,
                            slideOffset / 2);
                    break;
            }

        }
    }

    /**
     * Only the talk button registers this class as its click listener, and the click is passed on
     * only when clickListener is set.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }


    /**
     * Returning true marks every touch that reaches the overlay itself as handled, so it is not
     * passed on to views behind it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
