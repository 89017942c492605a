/*
 * Lets the user browse advisers in an endlessly looping, animated pager, play each adviser's voice
 * clip, and bind the adviser on screen. On start the activity fetches the adviser list, and only
 * when that list arrives are the pager and its adapter built. The pager starts at page size×1000
 * so the user can swipe both ways. Wherever an adviser is looked up, the pager index is reduced
 * modulo the list size. The adapter and the activity share the MusicPlayer instance and the active
 * SoundPlayButton: page changes reset them, and onPause and onResume pause or resume playback. A
 * successful bind sends a local broadcast, opens the chat screen and finishes.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.player.MusicPlayer;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.SoundPlayButton;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.dradera.mobile.core.widget.JazzyViewPager;
import com.dradera.mobile.core.widget.OutlineContainer;

import java.util.List;

public class ACT_ChoseCounselorNew extends BaseActivity implements View.OnClickListener {

    @ViewInject(value = R.id.jazzy_viewpager)
    JazzyViewPager jazzy_viewpager;

    @ViewInject(value = R.id.btn_chose_counselor)
    Button btn_chose_counselor;

    /**
     * Null until the adviser list request succeeds; the pager adapter is only created after it is
     * set.
     */
    CounselorBean counselorBean;
    /**
     * Registered for both the login action and the bind action, but only the bind action closes
     * the screen; a login broadcast is received and ignored.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_bind_adviser_success".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.chose_counselor, null);
        // The request is asynchronous, so the pager stays empty until its success callback runs.
        requestCounselorData();
        btn_chose_counselor.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter("action_login_is_success");
        intentFilter.addAction("action_bind_adviser_success");
        // The receiver stays registered until onDestroy removes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginSuccessReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further local broadcast reaches this activity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginSuccessReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_chose_chounselor_new;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chose_counselor:
                // The pager index runs far past the list, so the modulo maps it back onto an
                // adviser. Nothing happens until a non-empty adviser list has arrived.
                if (counselorBean == null || counselorBean.Advisers == null || counselorBean.Advisers.isEmpty()) {
                    break;
                }
                // Example: with 3 advisers and the pager at 3001, pos is 1.
                int pos = jazzy_viewpager.getCurrentItem() % counselorBean.Advisers.size();
                CounselorBean.AdvisersBean bean = counselorBean.Advisers.get(pos);
                // The adviser's No goes in as the last argument; the progress dialog covers the
                // request from onPreExecute to onFinished.
                UserApi2.getInstance(mContext).bindAdviser(new ApiCallback() {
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
                        // This broadcast also reaches this activity's own receiver, which finishes
                        // it.
                        Intent intent = new Intent("action_bind_adviser_success");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        // The three putExtra calls come before
                        // startActivity(ACT_CounselorChat.class).
                        putExtra("counselor_name", bean.Name);
                        putExtra("chatUrl", bean.ChartUrl);
                        putExtra("showCounselorUrl", bean.ViewUrl);
                        startActivity(ACT_CounselorChat.class);
                        finish();
                    }
                }, bean.No);
                break;
        }
    }

    private void requestCounselorData() {
        UserApi2.getInstance(this).getMyAdviser(new ApiCallback() {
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
                // A failed request leaves counselorBean null and the pager without an adapter.
                counselorBean = JsonUtil.fromJson3(response.getData(), CounselorBean.class);
                setupJazziness(JazzyViewPager.TransitionEffect.RotateDown);
            }
        });
    }

    private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
        jazzy_viewpager.setTransitionEffect(effect);
        final MainAdapter mainAdapter = new MainAdapter();
        jazzy_viewpager.setAdapter(mainAdapter);
        // Keeps three pages on each side of the current one alive, so their views are not
        // destroyed while they are near.
        jazzy_viewpager.setOffscreenPageLimit(3);
        jazzy_viewpager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.chose_counselor_space_2));
        // Starting at size×1000 puts the first adviser on screen with about a thousand loops of
        // room to swipe back. For example, 4 advisers give page 4000, and 4000 % 4 is 0. With an
        // empty list mid is 0.
        final int mid = mainAdapter.getSize() * 1000;
        jazzy_viewpager.setCurrentItem(mid);
        // The page change listener is attached only further down, so the adapter's position is set
        // by hand here to match the starting page.
        mainAdapter.setCurPos(mid);
        // After 50 ms, reports a finished scroll from page mid-1 onto mid, with the screen width
        // as the pixel offset, so the pager's scroll handling runs once for the starting pages
        // without a user swipe.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                jazzy_viewpager.onPageScrolled(mid - 1, 1.0f, getResources().getDisplayMetrics().widthPixels);
            }
        }, 50);
        jazzy_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Moving to a new page stops and releases any voice clip started on the old one.
                mainAdapter.setCurPos(pos);
            }
        });
    }

    /**
     * Presents the adviser list as an endless run of pages. Views are cached in the pager by page
     * index and built the first time each page is needed. mCurSoundPlayButton and mCurPos hold the
     * audio state for the page in view.
     */
    private class MainAdapter extends PagerAdapter {
        private boolean isInfiniteLoop = true;// 无限循环
        private int cacheSize = 0;// 缓存数量
        private SoundPlayButton mCurSoundPlayButton;//设置当前的播放音乐的 SoundPlayButton
        private int mCurPos = 0; //当前 pos 位置

        public MainAdapter() {
            super();
            cacheSize = getSize();
            // Doubles cacheSize until it reaches at least 10, e.g. 3 → 6 → 12. If getSize() is 0
            // cacheSize stays 0, because 0 << 1 stays 0.
            for (int i = 10; cacheSize > 0 && cacheSize < i; cacheSize <<= 1) ;
        }

        @Override
        public int getCount() {
            // With data, reports Integer.MAX_VALUE pages so the pager can scroll practically
            // without end; with no advisers it reports 0 pages.
            return isInfiniteLoop && getSize() > 0 ? Integer.MAX_VALUE : getSize();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // When the page view is an OutlineContainer, the key returned by instantiateItem is
            // matched against its first child instead of the container.
            if (arg0 instanceof OutlineContainer) {
                return ((OutlineContainer) arg0).getChildAt(0) == arg1;
            } else {
                return arg0 == arg1;
            }
        }

        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            LogUtil.logInfo(this, "destroyItem position=" + arg1);
            // Drops the page's view from the container and from the pager cache, so
            // instantiateItem inflates it again if that index comes back.
            arg0.removeView(jazzy_viewpager.getCachedView(arg1));
            jazzy_viewpager.removeCachedView(arg1);
        }


        /**
         * Maps an index to an adviser index and wraps negatives back into range. With 3 advisers,
         * 7 gives 1 and -1 gives 2. Returns 0 when the list is empty.
         */
        public int getDatePosition(int cahceposition) {
            int position = 0;
            if (getSize() != 0) {
                position = cahceposition;
                if (isInfiniteLoop) {
                    position %= getSize();
                    if (position < 0) {
                        position = getSize() + position;
                    }
                }
            }
            return position;
        }

        /**
         * Wraps like getDatePosition, but modulo cacheSize. cacheSize is the list size times a
         * power of two, so applying getDatePosition afterwards gives the same result as the page
         * index modulo the list size.
         */
        public int getPosition(int arg1) {
            int position = 0;
            if (cacheSize != 0) {
                position = arg1;
                if (isInfiniteLoop) {
                    position %= cacheSize;
                    if (position < 0) {
                        position = cacheSize + position;
                    }
                }
            }
            return position;
        }

        /**
         * Treats a missing bean or a missing list as zero advisers.
         */
        public final int getSize() {
            if (counselorBean == null || counselorBean.Advisers == null) {
                return 0;
            } else {
                return counselorBean.Advisers.size();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            LogUtil.logInfo(this, "instantiateItem position=" + arg1);
            // Example: 3 advisers give cacheSize 12, and page 3001 gives getPosition 1 and then
            // datePos 1.
            int datePos = getDatePosition(getPosition(arg1));
            // Views are cached per page index, so one adviser reached at different page indexes is
            // inflated separately.
            View view = jazzy_viewpager.getCachedView(arg1);
            ImageView avatar;
            final SoundPlayButton voicePlay;

            if (view == null) {
                LogUtil.logInfo(this, "text null position=" + arg1);

                view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_counselor_new, null);
                final CounselorBean.AdvisersBean currentAdviser = counselorBean.Advisers.get(datePos);
                //头像
                String photoUrl = "";
                List<String> photoList = currentAdviser.PhotoImgs;
                // Only the first photo URL is used; with no photos an empty URL is passed.
                if (photoList != null && photoList.size() > 0) {
                    photoUrl = photoList.get(0);
                }
                avatar = (ImageView) view.findViewById(R.id.iv_item_counselor_avatar);
                ImageLoader.getInstance().displayImage(avatar, photoUrl, R.drawable.leftbar_photo_head_normal2x, R.drawable.leftbar_photo_head_normal2x);

                //顾问名字
                ((TextView) view.findViewById(R.id.tv_item_counselor_name)).setText(currentAdviser.Name);
                ((TextView) view.findViewById(R.id.tv_item_counselor_desc)).setText(currentAdviser.Tag);
                ((TextView) view.findViewById(R.id.tv_item_counselor_professional_score)).setText(currentAdviser.ProfessionalScore + "");
                ((TextView) view.findViewById(R.id.tv_item_counselor_service_score)).setText(currentAdviser.ServiceAttitudeScore + "");
                ((TextView) view.findViewById(R.id.tv_item_counselor_speed_score)).setText(currentAdviser.ResponseSpeedScore + "");

                //声音
                voicePlay = (SoundPlayButton) view.findViewById(R.id.iv_item_counselor_VoiceDescribe);
                voicePlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the tapped button before playing, because PlayCounselorVoice does
                        // nothing while mCurSoundPlayButton is null.
                        mCurSoundPlayButton = (SoundPlayButton) v;
                        PlayCounselorVoice(currentAdviser.VoiceUrl);
                    }
                });
                //跳到网页
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the pager's current item rather than this page's own index, reduced
                        // modulo the list size as in the bind button.
                        int pos = jazzy_viewpager.getCurrentItem() % counselorBean.Advisers.size();
                        CounselorBean.AdvisersBean bean = counselorBean.Advisers.get(pos);
                        ACT_WebView.startHere(ACT_ChoseCounselorNew.this, null, UrlUtils.buildUrl(mContext, bean.ViewUrl), true);
                    }
                });

                // Cached under the page index so a later instantiateItem for the same index reuses
                // this view.
                jazzy_viewpager.cacheView(view, arg1);
            }
            // A view can have only one parent and addView throws if it already has one, so a
            // cached view still attached elsewhere is detached first.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView(view);
            }
            // -1 is MATCH_PARENT for both width and height.
            arg0.addView(view, -1, -1);
            return view;
        }


        /**
         * On a real page change, resets and clears the active sound button, then stops and
         * releases the shared player; a repeated position does nothing.
         */
        public void setCurPos(int pos) {
            if (mCurPos != pos) {
                mCurPos = pos;
                if (mCurSoundPlayButton != null) {
                    mCurSoundPlayButton.reset();
                    mCurSoundPlayButton = null;
                    if (MusicPlayer.getInstance().isPlaying()) {
                        MusicPlayer.getInstance().stop();
                    }
                    MusicPlayer.getInstance().release();
                }
            }
        }

        /**
         * Toggles the clip for mCurSoundPlayButton. If the player is playing, it pauses.
         * Otherwise, when getLastAction() returns 0, it sets url as the source with a listener
         * that drives the button; any other value resumes with start().
         */
        public void PlayCounselorVoice(String url) {
            if (mCurSoundPlayButton != null) {
                //与java动画效果结合
                jazzy_viewpager.onPageScrolled(jazzy_viewpager.getCurrentItem() - 1, 1.0f, getResources().getDisplayMetrics().widthPixels);
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                    mCurSoundPlayButton.setPlaying(false);
                } else {
                    if (MusicPlayer.getInstance().getLastAction() == 0) {
                        MusicPlayer.getInstance().setSource(url).setListener(new MusicPlayer.PlayerListener() {
                            @Override
                            public void onPrepared() {
                                if (mCurSoundPlayButton != null) {
                                    mCurSoundPlayButton.setPlaying(true);
                                }
                            }

                            @Override
                            public void onUpdate(int position, int total) {
                                if (mCurSoundPlayButton != null) {
                                    // Progress in percent: position 30000 of total 120000 gives
                                    // 25.
                                    mCurSoundPlayButton.setProgress((int) (position * 1.0f / total * 100.0f));
                                }
                            }

                            @Override
                            public void onCompletion() {
                                if (mCurSoundPlayButton != null) {
                                    // On completion the bar is filled before the button is reset.
                                    mCurSoundPlayButton.setProgress(100);
                                    mCurSoundPlayButton.reset();
                                }
                            }

                            @Override
                            public void onError(int fault, int flag) {
                                if (mCurSoundPlayButton != null) {
                                    mCurSoundPlayButton.reset();
                                }
                            }
                        });
                    } else {
                        MusicPlayer.getInstance().start();
                        mCurSoundPlayButton.setPlaying(true);
                    }
                }
            }
        }

        /**
         * Called with true from onResume and with false from onPause. When visible and the last
         * action is 2, playback resumes. Otherwise, in any call where the last action is 1,
         * playback is paused. The button is kept in step either way.
         */
        void visible(boolean visible) {
            if (visible && MusicPlayer.getInstance().getLastAction() == 2) {
                MusicPlayer.getInstance().start();
                if (mCurSoundPlayButton != null) {
                    mCurSoundPlayButton.setPlaying(true);
                }
            } else if (MusicPlayer.getInstance().getLastAction() == 1) {
                MusicPlayer.getInstance().pause();
                if (mCurSoundPlayButton != null) {
                    mCurSoundPlayButton.setPlaying(false);
                }
            }
        }
    }

    /**
     * The adapter exists only once the adviser list has loaded; before that the instanceof check
     * fails and nothing happens.
     */
    private void pauseAndPlay(boolean visible) {
        if (jazzy_viewpager != null) {
            PagerAdapter adapter = jazzy_viewpager.getAdapter();
            if (adapter instanceof MainAdapter) {
                ((MainAdapter) adapter).visible(visible);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAndPlay(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pauseAndPlay(true);
    }

}
