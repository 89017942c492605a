/*
 * Presents one recommended adviser from a CounselorBean.AdvisersBean: photo, name, tag, three
 * scores, an inviter remark and a voice introduction played through the shared MusicPlayer
 * singleton. The constructor copies the adviser's values into fields before initViews writes them
 * into the views and wires the actions. Tapping the card opens the adviser's page in ACT_WebView.
 * The left button binds the adviser through UserApi2 and opens ACT_CounselorChat on success, and
 * the right button opens ACT_ChoseCounselorNew. Both buttons cast the context to BaseActivity, and
 * both hide and dismiss destroy the player, so audio stops whenever the dialog leaves the screen.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_ChoseCounselorNew;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorChat;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.player.MusicPlayer;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.SoundPlayButton;
import com.dradera.mobile.core.animation.BaseActivity;

public class InviteBindCounselorDialog extends Dialog {
    public Context context;
    /**
     * Launcher used only by the card click to start ACT_WebView.
     */
    public com.dradera.mobile.core.fragment.ActivityLauncher host;
    private SoundPlayButton voicePlayButton;
    private Button bindLeftButton;
    private Button selectRightButton;
    CounselorBean.AdvisersBean adviser;
    public float professionalScore;
    public float serviceAttitudeScore;
    public float responseSpeedScore;
    public String adviserName;
    public String adviserNo;
    public String voiceUrl;
    public String tag;
    public String photoUrl;
    public String viewUrl;
    public String inviterLoginName;
    View.OnClickListener clickListener;

    @Override
    public void hide() {
        // Destroys the MusicPlayer singleton before hiding, so a hidden dialog does not keep
        // playing the voice introduction; dismiss below does the same.
        MusicPlayer.destroy();
        super.hide();
    }

    @Override
    public void dismiss() {
        MusicPlayer.destroy();
        super.dismiss();
    }

    /**
     * A click while playing pauses and shows the paused state. Otherwise the player's
     * getLastAction() decides. A value of 0 resets the button and gives the player voiceUrl plus a
     * listener that drives the button's progress and state. Any other value resumes with start().
     */
    private void togglePlayback() {
        if (MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().pause();
            voicePlayButton.setPlaying(false);
        } else {
            if (MusicPlayer.getInstance().getLastAction() == 0) {
                voicePlayButton.reset();
                MusicPlayer.getInstance()
                        .setSource(voiceUrl)
                        .setListener(new MusicPlayer.PlayerListener() {
                            @Override
                            public void onCompletion() {
                                voicePlayButton.setProgress(100);
                                voicePlayButton.reset();
                            }

                            @Override
                            public void onPrepared() {
                                // The playing state is shown only once the source is prepared, not
                                // at the moment of the click.
                                voicePlayButton.setPlaying(true);
                            }

                            @Override
                            public void onError(int what, int extra) {
                                voicePlayButton.reset();
                            }

                            @Override
                            public void onUpdate(int current, int total) {
                                // Percentage of elapsed playback; for example, current 30 of total
                                // 120 gives 25. Float division keeps the fraction before the cast.
                                // A total of 0 yields NaN for current 0, which casts to 0, or
                                // infinity, which casts to Integer.MAX_VALUE.
                                voicePlayButton.setProgress((int) ((float) current / (float) total * 100));
                            }
                        });
            } else {
                MusicPlayer.getInstance().start();
                voicePlayButton.setPlaying(true);
            }
        }
    }

    public InviteBindCounselorDialog(com.dradera.mobile.core.fragment.ActivityLauncher host, Context context, CounselorBean.AdvisersBean adviser) {
        super(context, R.style.simpleDialog);
        this.context = context;
        // With a null adviser, every copied field keeps its default (null strings, 0 scores), and
        // those defaults are what initViews shows.
        if (adviser != null) {
            this.adviser = adviser;
            this.adviserName = adviser.Name;
            this.adviserNo = adviser.No;
            this.voiceUrl = adviser.VoiceUrl;
            this.professionalScore = adviser.ProfessionalScore;
            this.serviceAttitudeScore = adviser.ServiceAttitudeScore;
            this.responseSpeedScore = adviser.ResponseSpeedScore;
            this.tag = adviser.Tag;
            this.viewUrl = adviser.ViewUrl;
            // Only the first photo is used; with an empty list, photoUrl stays null.
            if (adviser.PhotoImgs.size() > 0)
                this.photoUrl = adviser.PhotoImgs.get(0);
            this.inviterLoginName = adviser.InviterLoginName;
        }
        this.host = host;
        // Runs last because it writes the fields copied above into the views.
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = View.inflate(context, R.layout.dialog_invite_bind_counselor,
                null);
        setContentView(rootView);

        RelativeLayout showCounselor = (RelativeLayout) rootView
                .findViewById(R.id.counselor_recomend);
        showCounselor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // viewUrl is read at click time and passed through UrlUtils.buildUrl with the
                // dialog's context before ACT_WebView.startHere opens it via host.
                String urlStr = UrlUtils.buildUrl(InviteBindCounselorDialog.this.context, viewUrl);
                ACT_WebView.startHere(host, "", urlStr, true);
            }
        });
        ImageView ivCounselorAvatar = (ImageView) rootView
                .findViewById(R.id.iv_item_counselor_avatar);
        TextView tvCounselorName = (TextView) rootView
                .findViewById(R.id.tv_item_counselor_name);
        TextView tvTag = (TextView) rootView.findViewById(R.id.tv_item_counselor_desc);
        TextView tvCounselorScoreProfession = (TextView) rootView
                .findViewById(R.id.tv_item_counselor_professional_score);
        TextView tvCounselorScoreFriendly = (TextView) rootView
                .findViewById(R.id.tv_item_counselor_service_score);
        TextView tvCounselorScoreInfo = (TextView) rootView
                .findViewById(R.id.tv_item_counselor_speed_score);
        TextView tvInviterName = (TextView)rootView.findViewById(R.id.tv_dialog_invite_bind_remark);
        voicePlayButton = (SoundPlayButton) rootView.findViewById(R.id.iv_item_counselor_VoiceDescribe);
        LinearLayout closeLayout = (LinearLayout) rootView.findViewById(R.id.llayout_close_dialog);



        com.dradera.mobile.core.image.ImageLoader.getInstance().display(ivCounselorAvatar,photoUrl,
                R.drawable.content_img_normal_640x420_normal,
                R.drawable.content_img_normal_640x420_normal);
        tvCounselorName.setText(adviserName);
        tvTag.setText(tag);
        // Scores are shown by float-to-string concatenation; for example, 4.5f shows as 4.5 and 5f
        // as 5.0.
        tvCounselorScoreProfession.setText("" + professionalScore);
        tvCounselorScoreFriendly.setText("" + serviceAttitudeScore);
        tvCounselorScoreInfo.setText("" + responseSpeedScore);
        // inviterLoginName fills the format argument of the remark string resource.
        tvInviterName.setText(context.getString(R.string.invite_bind_counselor_remark,inviterLoginName));

        voicePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        bindLeftButton = (Button)rootView.findViewById(R.id.button_bind_left);
        selectRightButton = (Button)rootView.findViewById(R.id.button_select_right);
        // Sex picks the wording for the bind button: true gives the male form and false the female
        // form. With no adviser, the layout's own text stays.
        if(adviser != null) {
            if (adviser.Sex) {
                bindLeftButton.setText("就是他了");
            } else {
                bindLeftButton.setText("就是她了");
            }
        }
        bindLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binds by adviserNo. Only onSuccess acts, so a failure leaves the dialog open
                // with nothing shown, since the other callbacks are empty.
                UserApi2.getInstance(InviteBindCounselorDialog.this.context).bindAdviser(
                        new ApiCallback() {
                            @Override
                            public void onAsyncParse(ResponseBean responseBean) {
                            }

                            @Override
                            public void onFailed(ResponseBean responseBean) {
                            }

                            @Override
                            public void onFinished(ResponseBean responseBean) {
                            }

                            @Override
                            public void onPreExecute(String s) {
                            }

                            @Override
                            public void onSuccess(ResponseBean responseBean) {
                                // On success, the code broadcasts action_bind_adviser_success
                                // locally and puts the adviser's name, chat URL and view URL as
                                // extras on the BaseActivity. It then starts ACT_CounselorChat and
                                // dismisses, which also destroys the player.
                                Intent intent = new Intent("action_bind_adviser_success");
                                LocalBroadcastManager.getInstance(InviteBindCounselorDialog.this.context).sendBroadcast(intent);
                                ((BaseActivity) InviteBindCounselorDialog.this.context).putExtra("counselor_name", adviser.Name);
                                ((BaseActivity) InviteBindCounselorDialog.this.context).putExtra("chatUrl", adviser.ChartUrl);
                                ((BaseActivity) InviteBindCounselorDialog.this.context).putExtra("showCounselorUrl", adviser.ViewUrl);
                                ((BaseActivity) InviteBindCounselorDialog.this.context).startActivity(ACT_CounselorChat.class);
                                InviteBindCounselorDialog.this.dismiss();
                            }
                        }, adviserNo);
            }
        });
        // Opens the adviser chooser with a right-in slide and leaves this dialog open behind it.
        selectRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)InviteBindCounselorDialog.this.context).startActivity(ACT_ChoseCounselorNew.class, BaseActivity.SlideAnim.RIGHT_IN);
            }
        });

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteBindCounselorDialog.this.dismiss();
            }
        });

        // A touch outside cancels the dialog. Cancelling ends in dismiss(), so the player is
        // destroyed on that path too.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
