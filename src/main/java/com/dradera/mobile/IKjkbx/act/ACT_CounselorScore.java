/*
 * Lets the user rate a counselor on three dimensions (professional skill, service, response speed)
 * by dragging three MyProgressView bars, and write a comment. init decodes the thumb images and
 * restores any rating saved earlier under the current user and counselor, once the bars have a
 * width. scoreForCounselor attaches drag listeners that swap thumb images, and setEvaluateContent
 * turns a drag position into one of ten half-point scores and a description. submitEvaluateResult
 * reads those displayed scores back, saves them with the comment in UserSession, and sends them
 * through UserApi2.gradeAdviser, closing the screen on success.
 */
package com.dradera.mobile.IKjkbx.act;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.MyProgressView;
import com.dradera.mobile.IKjkbx.widget.MyProgressView.OnDragListener;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

public class ACT_CounselorScore extends BaseActivity {

	@ViewInject(value = R.id.tv_unEvaluate_profession)
	TextView tv_unEvaluate_profession;// 专 业
	@ViewInject(value = R.id.ll_evaluated_profession)
	LinearLayout ll_evaluated_profession;
	@ViewInject(value = R.id.tv_professional_score)
	TextView tv_professional_score;// 专业 分数段
	@ViewInject(value = R.id.mpv_professional)
	MyProgressView mpv_professional;
	@ViewInject(value = R.id.tv_evaluate_profession_text)
	TextView evaluate_profession_text;// 专业 评论段

	@ViewInject(value = R.id.tv_unEvaluate_service)
	TextView tv_unEvaluate_service;// 服务 未评分
	@ViewInject(value = R.id.ll_evaluated_service)
	LinearLayout ll_evaluated_service;
	@ViewInject(value = R.id.tv_service_score)
	TextView tv_service_score;// 服务 分数段
	@ViewInject(value = R.id.mpv_service)
	MyProgressView mpv_service;
	@ViewInject(value = R.id.tv_evaluate_service_text)
	TextView evaluate_service_text;// 服务 评论段

	@ViewInject(value = R.id.tv_unEvaluate_response)
	TextView tv_unEvaluate_response;// 响应 未评分
	@ViewInject(value = R.id.ll_evaluated_response)
	LinearLayout ll_evaluated_response;
	@ViewInject(value = R.id.tv_response_score)
	TextView tv_response_score;// 响应 分数段
	@ViewInject(value = R.id.mpv_response)
	MyProgressView mpv_response;
	@ViewInject(value = R.id.tv_evaluate_response_text)
	TextView evaluate_response_text;// 响应 评论段

	@ViewInject(value = R.id.btn_submit)
	Button btn_submit;// 提交
	@ViewInject(value = R.id.et_evaluate_counselor)
	EditText et_evaluate_counselor;// 输入评论框

	/**
	 * Used in the title and the input hint; if the extra is absent, string concatenation shows it
	 * as "null".
	 */
	String counselorName;
	/**
	 * Part of the UserSession key for the saved rating, and passed to gradeAdviser as the
	 * counselor identifier.
	 */
	String counselorNo;
	/**
	 * Thumb images for the bars: one neutral image for an unrated bar, plus a bad/good/best image
	 * per bar colour (green, yellow, blue), all decoded once in init.
	 */
	Bitmap mThump_normal, mThump_profession_bad, mThump_profession_good, mThump_profession_best, mThump_service_bad,
			mThump_service_good, mThump_service_best, mThump_response_bad, mThump_response_good, mThump_response_best;

	// 当前用户滑动progress的x坐标
	float mCurrentX;
	/**
	 * When true, onTextChanged logs the typed and remaining character counts.
	 */
	private boolean SHOW_LOGO=false;//是否显示评论字数打印信息
	/**
	 * Used only to work out the remaining count and to trigger the toast; nothing in this class
	 * cuts input at this length.
	 */
	private int MAX_SIZE=200;//字数最多输入200个

	@Override
	protected int getLayoutId() {
		return R.layout.act_counselor_score;
	}

	@Override
	public void init() {
		this.showBackBtn(SlideAnim.RIGHT_OUT);
		counselorName = getIntent().getStringExtra("counselor_name");
		counselorNo = getIntent().getStringExtra("counselor_NO");
		mThump_normal = BitmapFactory.decodeResource(getResources(), R.drawable.consultant_btnicon_state_1_normal);
		mThump_profession_bad = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_green_bad);
		mThump_profession_good = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_green_good);
		mThump_profession_best = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_green_best);
		mThump_service_bad = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_yellow_bad);
		mThump_service_good = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_yellow_good);
		mThump_service_best = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_yellow_best);
		mThump_response_bad = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_blue_bad);
		mThump_response_good = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_blue_good);
		mThump_response_best = BitmapFactory.decodeResource(getResources(), R.drawable.counselor_blue_best);

		// The saved rating is keyed by the value stored under "userid" and the counselor's number,
		// and holds four "##"-separated fields: professional, service, response score and the
		// comment text, in the order submitEvaluateResult writes them.
		String evaluateResult = UserSession.getInstance(mContext).getString(UserSession.getInstance(mContext).getString("userid","") + "_" + counselorNo, "");
		// An empty result means no rating was saved for this user and counselor, so the bars are
		// left as laid out.
		if(evaluateResult.length() > 0){
		String professionalScore = evaluateResult.split("##")[0];
		String serviceScore = evaluateResult.split("##")[1];
		String responseScore = evaluateResult.split("##")[2];
		String elevate = evaluateResult.split("##")[3];
		// Saved scores are half-point strings such as "3.5", which are exact in binary floating
		// point, so the == tests below match them.
		final float professional = Float.parseFloat(professionalScore);
		final float service = Float.parseFloat(serviceScore);
		final float response = Float.parseFloat(responseScore);

		// 设置保存的评论值
		et_evaluate_counselor.setText(elevate);
		et_evaluate_counselor.setSelection(et_evaluate_counselor.getText().length());
		// 恢复之前保存的三个progress值
		mpv_professional.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the restore run once; otherwise it would
				// repeat on every later layout pass and reset the bars.
				mpv_professional.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// All three bars take their width from the professional bar, so the same max is used for
		// all of them.
		int max = mpv_professional.contentView.getWidth();
		mpv_professional.setPaintColor(getResources().getColor(R.color.score__bg_green));
		mpv_service.setPaintColor(getResources().getColor(R.color.score__bg_yellow));
		mpv_response.setPaintColor(getResources().getColor(R.color.score__bg_blue));

		// Each saved score is turned back into a position that setEvaluateContent maps to the same
		// score. Example with width 500: 3.0 gives 250, which falls in the band [250, 300) that
		// displays "3.0". A score of 0.5 goes to max/20 = 25, the middle of its band, because
		// position 0 would mean unrated.
		if (professional <= 2.0) {
			if (professional == 2.0) {
				mCurrentX = 3 * max / 10.0F;
			}
			if (professional == 1.5) {
				mCurrentX = max / 5.0F;
			}
			if (professional == 1.0) {
				mCurrentX = max / 10.0F;
			}
			if (professional == 0.5) {
				mCurrentX = max / 20.0F;
			}
			setEvaluateContent(mpv_professional, mCurrentX);
			mpv_professional.setProgress(mCurrentX);
			// The tier limits for the thumb (up to 2.0 bad, 2.5 to 3.5 good, 4.0 and up best)
			// match the thresholds at 2/5 and 7/10 of the width that the drag listeners use.
			mpv_professional.setThump(mThump_profession_bad);
		}
		if (professional > 2.0 && professional < 4.0) {
			if (professional == 3.5) {
				mCurrentX = 3 * max / 5.0F;
			}
			if (professional == 3.0) {
				mCurrentX = max / 2.0F;
			}
			if (professional == 2.5) {
				mCurrentX = 2 * max / 5.0F;
			}
			setEvaluateContent(mpv_professional, mCurrentX);
			mpv_professional.setProgress(mCurrentX);
			mpv_professional.setThump(mThump_profession_good);
		}
		if (professional >= 4.0) {
			if (professional == 4.0) {
				mCurrentX = 7 * max / 10.0F;
			}
			if (professional == 4.5) {
				mCurrentX = 4 * max / 5.0F;
			}
			// The int 5 is widened to float for the comparison, so a saved "5.0" matches.
			if (professional == 5) {
				mCurrentX = 9 * max / 10.0F;
			}
			setEvaluateContent(mpv_professional, mCurrentX);
			mpv_professional.setProgress(mCurrentX);
			mpv_professional.setThump(mThump_profession_best);
		}

		// The same score-to-position table is applied to the service bar, with its yellow thumbs.
		if (service <= 2.0) {
			if (service == 2.0) {
				mCurrentX = 3 * max / 10.0F;
			}
			if (service == 1.5) {
				mCurrentX = max / 5.0F;
			}
			if (service == 1.0) {
				mCurrentX = max / 10.0F;
			}
			if (service == 0.5) {
				mCurrentX = max / 20.0F;
			}
			setEvaluateContent(mpv_service, mCurrentX);
			mpv_service.setProgress(mCurrentX);
			mpv_service.setThump(mThump_service_bad);
		}
		if (service > 2.0 && service < 4.0) {
			if (service == 3.5) {
				mCurrentX = 3 * max / 5.0F;
			}
			if (service == 3.0) {
				mCurrentX = max / 2.0F;
			}
			if (service == 2.5) {
				mCurrentX = 2 * max / 5.0F;
			}
			setEvaluateContent(mpv_service, mCurrentX);
			mpv_service.setProgress(mCurrentX);
			mpv_service.setThump(mThump_service_good);
		}
		if (service >= 4.0) {
			if (service == 4.0) {
				mCurrentX = 7 * max / 10.0F;
			}
			if (service == 4.5) {
				mCurrentX = 4 * max / 5.0F;
			}
			if (service == 5) {
				mCurrentX = 9 * max / 10.0F;
			}
			setEvaluateContent(mpv_service, mCurrentX);
			mpv_service.setProgress(mCurrentX);
			mpv_service.setThump(mThump_service_best);
		}

		// The same table again for the response bar, with its blue thumbs.
		if (response <= 2.0) {
			if (response == 2.0) {
				mCurrentX = 3 * max / 10.0F;
			}
			if (response == 1.5) {
				mCurrentX = max / 5.0F;
			}
			if (response == 1.0) {
				mCurrentX = max / 10.0F;
			}
			if (response == 0.5) {
				mCurrentX = max / 20.0F;
			}
			setEvaluateContent(mpv_response, mCurrentX);
			mpv_response.setProgress(mCurrentX);
			mpv_response.setThump(mThump_response_bad);
		}
		if (response > 2.0 && response < 4.0) {
			if (response == 3.5) {
				mCurrentX = 3 * max / 5.0F;
			}
			if (response == 3.0) {
				mCurrentX = max / 2.0F;
			}
			if (response == 2.5) {
				mCurrentX = 2 * max / 5.0F;
			}
			setEvaluateContent(mpv_response, mCurrentX);
			mpv_response.setProgress(mCurrentX);
			mpv_response.setThump(mThump_response_good);
		}
		if (response >= 4.0) {
			if (response == 4.0) {
				mCurrentX = 7 * max / 10.0F;
			}
			if (response == 4.5) {
				mCurrentX = 4 * max / 5.0F;
			}
			if (response == 5) {
				mCurrentX = 9 * max / 10.0F;
			}
			setEvaluateContent(mpv_response, mCurrentX);
			mpv_response.setProgress(mCurrentX);
			mpv_response.setThump(mThump_response_best);
		}
			}
		});
		}
		// Runs after the comment may have been restored, so a saved non-empty comment enables
		// submit right away.
		checkSubmitEnable();
		// Drag listeners are attached here; the restore above is deferred until the bars are laid
		// out.
		scoreForCounselor();

		addLeftTextView("为" + counselorName + "评分", null);

		// 初始化输入文字及其颜色
		et_evaluate_counselor.setHint("您对" + counselorName + "的印象如何?");
		et_evaluate_counselor.setHintTextColor(getResources().getColor(R.color.font_gray_light));
		// 设置评论框的输入监听事件
		et_evaluate_counselor.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This remaining count is used only by the log line below.
				int number=MAX_SIZE-s.length();  
				if(SHOW_LOGO){ Log.i("TAG", "已输入字的个数为："+s.length());}
				if(SHOW_LOGO){ Log.i("TAG", "还可以输入字的个数为："+number);}
				// The toast fires only when the length is exactly 200, not on every change above
				// it.
				if(s.length()==MAX_SIZE){
					showToast("评论字数最多为200字哦!");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-checks after each edit, so clearing the comment disables submit again.
				checkSubmitEnable();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				submitEvaluateResult();
			}
		});
	}

	// 判断评论框是否有输入,正相关于提交的可用性
	private void checkSubmitEnable() {

		if (TextUtils.isEmpty(et_evaluate_counselor.getText())) {
			btn_submit.setEnabled(false);
			btn_submit.setTextColor(getResources().getColor(R.color.font_gray_light));
		} else {
			btn_submit.setEnabled(true);
			btn_submit.setTextColor(getResources().getColor(R.color.app_white));
		}
	}

	// 对顾问的专业程度、服务态度、响应速度评分
	private void scoreForCounselor() {
		mpv_professional.setOnDragLister(new OnDragListener() {

			@Override
			public void onDrag(MyProgressView root, float mCurrentX) {

				int max = root.contentView.getWidth();

				// Dragging back to 0 or below shows the neutral thumb; setEvaluateContent then
				// clears the score text, so submit will refuse until the bar is rated again.
				if (mCurrentX <= 0) {
					mpv_professional.setThump(mThump_normal);
				}
				// Example with width 500: positions 1 to 199 show the bad thumb, 200 to 349 good,
				// and 350 to 499 best.
				if (mCurrentX > 0 && mCurrentX < 2 * max / 5.0F) {
					mpv_professional.setThump(mThump_profession_bad);
				}
				if (mCurrentX >= 2 * max / 5.0F && mCurrentX < 7 * max / 10.0F) {
					mpv_professional.setThump(mThump_profession_good);
				}
				if (mCurrentX >= 7 * max / 10.0F && mCurrentX < max) {
					mpv_professional.setThump(mThump_profession_best);
				}

				// The paint colour is set on each drag, so the bar takes its colour even when no
				// rating was restored.
				mpv_professional.setPaintColor(getResources().getColor(R.color.score__bg_green));
				setEvaluateContent(mpv_professional, mCurrentX);

			}
		});

		// Same scheme as the professional bar, with the yellow thumbs and colour.
		mpv_service.setOnDragLister(new OnDragListener() {

			@Override
			public void onDrag(MyProgressView root, float mCurrentX) {

				int max = root.contentView.getWidth();

				if (mCurrentX <= 0) {
					mpv_service.setThump(mThump_normal);
				}
				if (mCurrentX > 0 && mCurrentX < 2 * max / 5.0F) {
					mpv_service.setThump(mThump_service_bad);
				}
				if (mCurrentX >= 2 * max / 5.0F && mCurrentX < 7 * max / 10.0F) {
					mpv_service.setThump(mThump_service_good);
				}
				if (mCurrentX >= 7 * max / 10.0F && mCurrentX < max) {
					mpv_service.setThump(mThump_service_best);
				}

				mpv_service.setPaintColor(getResources().getColor(R.color.score__bg_yellow));
				setEvaluateContent(mpv_service, mCurrentX);
			}
		});

		// Same scheme again for the response bar, with the blue thumbs.
		mpv_response.setOnDragLister(new OnDragListener() {

			@Override
			public void onDrag(MyProgressView root, float mCurrentX) {

				int max = root.contentView.getWidth();

				if (mCurrentX <= 0) {
					mpv_response.setThump(mThump_normal);
				}
				if (mCurrentX > 0 && mCurrentX < 2 * max / 5.0F) {
					mpv_response.setThump(mThump_response_bad);
				}
				if (mCurrentX >= 2 * max / 5.0F && mCurrentX < 7 * max / 10.0F) {
					mpv_response.setThump(mThump_response_good);
				}
				if (mCurrentX >= 7 * max / 10.0F && mCurrentX < max) {
					mpv_response.setThump(mThump_response_best);
				}

				mpv_response.setPaintColor(getResources().getColor(R.color.score__bg_blue));
				setEvaluateContent(mpv_response, mCurrentX);
			}
		});

	}

	// 按滑动位置细分出的10个分数段和评论语
	private void setEvaluateContent(MyProgressView seekBar, float mCurrentX) {
		// Integer width; the band limits below multiply it first and then divide as float, e.g. 3
		// * 500 / 10.0F = 150.0.
		int max = seekBar.contentView.getWidth();

		// 专业
		if (seekBar == mpv_professional) {
			// Unrated: the placeholder shows, the score block hides, and the score text becomes
			// "", which makes the parse in submitEvaluateResult fail.
			if (mCurrentX <= 0) {
				tv_unEvaluate_profession.setVisibility(View.VISIBLE);
				tv_professional_score.setText("");
				ll_evaluated_profession.setVisibility(View.GONE);
			}

			if (mCurrentX > 0) {

				tv_unEvaluate_profession.setVisibility(View.GONE);
				ll_evaluated_profession.setVisibility(View.VISIBLE);

				// Example with width 500: position 30 is below 50, so it shows "0.5".
				if (mCurrentX < max / 10.0F) {
					tv_professional_score.setText("0.5");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= max / 10.0F && mCurrentX < max / 5.0F) {
					tv_professional_score.setText("1.0");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= max / 5.0F && mCurrentX < 3 * max / 10.0F) {
					tv_professional_score.setText("1.5");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= 3 * max / 10.0F && mCurrentX < 2 * max / 5.0F) {
					tv_professional_score.setText("2.0");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc1));
				}
				// From here the description moves to the middle tier, starting at the same 2/5
				// point as the good thumb.
				if (mCurrentX >= 2 * max / 5.0F && mCurrentX < max / 2.0F) {
					tv_professional_score.setText("2.5");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= max / 2.0F && mCurrentX < 3 * max / 5.0F) {
					tv_professional_score.setText("3.0");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= 3 * max / 5.0F && mCurrentX < 7 * max / 10.0F) {
					tv_professional_score.setText("3.5");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc2));
				}
				// From 7/10 of the width the top-tier description applies, matching the best
				// thumb.
				if (mCurrentX >= 7 * max / 10.0F && mCurrentX < 4 * max / 5.0F) {
					tv_professional_score.setText("4.0");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc3));
				}
				if (mCurrentX >= 4 * max / 5.0F && mCurrentX < 9 * max / 10.0F) {
					tv_professional_score.setText("4.5");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc3));
				}
				// The upper limit excludes max itself, so a position equal to the full width
				// leaves the previous score shown.
				if (mCurrentX >= 9 * max / 10.0F && mCurrentX < max) {
					tv_professional_score.setText("5.0");
					evaluate_profession_text.setText(getString(R.string.evaluate_desc3));
				}
			}
		}

		// 服务
		if (seekBar == mpv_service) {
			if (mCurrentX <= 0) {
				tv_unEvaluate_service.setVisibility(View.VISIBLE);
				tv_service_score.setText("");
				ll_evaluated_service.setVisibility(View.GONE);
			}

			if (mCurrentX > 0) {

				tv_unEvaluate_service.setVisibility(View.GONE);
				ll_evaluated_service.setVisibility(View.VISIBLE);

				if (mCurrentX < max / 10.0F) {
					tv_service_score.setText("0.5");
					evaluate_service_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= max / 10.0F && mCurrentX < max / 5.0F) {
					tv_service_score.setText("1.0");
					evaluate_service_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= max / 5.0F && mCurrentX < 3 * max / 10.0F) {
					tv_service_score.setText("1.5");
					evaluate_service_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= 3 * max / 10.0F && mCurrentX < 2 * max / 5.0F) {
					tv_service_score.setText("2.0");
					evaluate_service_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= 2 * max / 5.0F && mCurrentX < max / 2.0F) {
					tv_service_score.setText("2.5");
					evaluate_service_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= max / 2.0F && mCurrentX < 3 * max / 5.0F) {
					tv_service_score.setText("3.0");
					evaluate_service_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= 3 * max / 5.0F && mCurrentX < 7 * max / 10.0F) {
					tv_service_score.setText("3.5");
					evaluate_service_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= 7 * max / 10.0F && mCurrentX < 4 * max / 5.0F) {
					tv_service_score.setText("4.0");
					evaluate_service_text.setText(getString(R.string.evaluate_desc3));
				}
				if (mCurrentX >= 4 * max / 5.0F && mCurrentX < 9 * max / 10.0F) {
					tv_service_score.setText("4.5");
					evaluate_service_text.setText(getString(R.string.evaluate_desc3));
				}
				if (mCurrentX >= 9 * max / 10.0F && mCurrentX < max) {
					tv_service_score.setText("5.0");
					evaluate_service_text.setText(getString(R.string.evaluate_desc3));
				}

			}
		}

		// 响应
		if (seekBar == mpv_response) {
			if (mCurrentX <= 0) {

				tv_unEvaluate_response.setVisibility(View.VISIBLE);
				tv_response_score.setText("");
				ll_evaluated_response.setVisibility(View.GONE);
			}

			if (mCurrentX > 0) {

				tv_unEvaluate_response.setVisibility(View.GONE);
				ll_evaluated_response.setVisibility(View.VISIBLE);

				if (mCurrentX < max / 10.0F) {
					tv_response_score.setText("0.5");
					evaluate_response_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= max / 10.0F && mCurrentX < max / 5.0F) {
					tv_response_score.setText("1.0");
					evaluate_response_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= max / 5.0F && mCurrentX < 3 * max / 10.0F) {
					tv_response_score.setText("1.5");
					evaluate_response_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= 3 * max / 10.0F && mCurrentX < 2 * max / 5.0F) {
					tv_response_score.setText("2.0");
					evaluate_response_text.setText(getString(R.string.evaluate_desc1));
				}
				if (mCurrentX >= 2 * max / 5.0F && mCurrentX < max / 2.0F) {
					tv_response_score.setText("2.5");
					evaluate_response_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= max / 2.0F && mCurrentX < 3 * max / 5.0F) {
					tv_response_score.setText("3.0");
					evaluate_response_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= 3 * max / 5.0F && mCurrentX < 7 * max / 10.0F) {
					tv_response_score.setText("3.5");
					evaluate_response_text.setText(getString(R.string.evaluate_desc2));
				}
				if (mCurrentX >= 7 * max / 10.0F && mCurrentX < 4 * max / 5.0F) {
					tv_response_score.setText("4.0");
					evaluate_response_text.setText(getString(R.string.evaluate_desc3));
				}
				if (mCurrentX >= 4 * max / 5.0F && mCurrentX < 9 * max / 10.0F) {
					tv_response_score.setText("4.5");
					evaluate_response_text.setText(getString(R.string.evaluate_desc3));
				}
				if (mCurrentX >= 9 * max / 10.0F && mCurrentX < max) {
					tv_response_score.setText("5.0");
					evaluate_response_text.setText(getString(R.string.evaluate_desc3));
				}

			}
		}
	}

	// 保存评论结果并提交,成功后退出
	private void submitEvaluateResult() {

		String strProfession = (String) tv_professional_score.getText();
		String strService = (String) tv_service_score.getText();
		String strResponse = (String) tv_response_score.getText();

		float fProfession;
		float fService;
		float fResponse;
		// Any bar still unrated has "" as its score, which Float.parseFloat rejects; the user is
		// asked to complete all three ratings and nothing is saved or sent.
		try {
			fProfession = Float.parseFloat(strProfession);
			fService = Float.parseFloat(strService);
			fResponse = Float.parseFloat(strResponse);
		} catch (NumberFormatException e) {
			showToast("请完成三项评分");
			return;
		}
		String elevate = et_evaluate_counselor.getText().toString();

		// This "##" layout and field order must match the split indexes in init, which read it
		// back.
		String evalResult = strProfession + "##" + strService + "##" + strResponse + "##" + elevate;
		// The rating is stored locally before the network call, so it is restored the next time
		// this screen opens even if the request fails.
		UserSession.getInstance(mContext).putString(UserSession.getInstance(mContext).getString(
				"userid","") + "_" + counselorNo, evalResult);

		// Sends the parsed scores and the comment for this counselor; only onSuccess and onFailed
		// act on the response.
		UserApi2.getInstance(mContext).gradeAdviser(new ApiCallback() {

			@Override
			public void onFinished(ResponseBean data) {
			}

			@Override
			public void onAsyncParse(ResponseBean data) {
			}

			@Override
			public void onSuccess(ResponseBean data) {
				// On success the screen closes with the same slide-out animation as the back
				// button.
				showToast("提交成功！");
				finish(SlideAnim.RIGHT_OUT);
			}

			@Override
			public void onPreExecute(String api) {
			}

			@Override
			public void onFailed(ResponseBean data) {
				// On failure the response message is shown and the screen stays open, so the user
				// can submit again.
				showToast(data.getMsg());

			}
		}, counselorNo, fProfession, fService, fResponse, elevate);

	}

}
