/*
 * Builds the chime on/off dialog. newInstance seeds the flag and the owner attaches the OK and
 * Cancel listeners. onCreateDialog then inflates the layout, sizes the window, binds the switch to
 * the flag and loads both chime sounds into a SoundPool for the two test buttons. The switch
 * writes the flag at once, so getChimeFlg reports the switch position whenever it is read, and
 * storing it is left to whatever listener the owner installs. The pool lives from onCreateDialog
 * until onDismiss releases it.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

/**
 * Lets the user turn the right/wrong chimes on or off and hear both. Callers read getChimeFlg
 * from their OK listener.
 */
public class ChimeSettingDialog extends DialogFragment {
	/**
	 * The plain Dialog built in onCreateDialog. It has no title, and the inflated layout is its
	 * whole content.
	 */
	Dialog chimeSettingDialog;
	//効果音のオンオフ
	private boolean chimeFlg;
	//効果音
	private SoundPool mySoundPool;
	private int mySoundId1, mySoundId2;
	//ボタンイベント
	private View.OnClickListener okButtonClickListener = null;
	private View.OnClickListener cancelButtonClickListener = null;

	/** 設定値をメンバ変数に受け渡し、新しいChimeSettingDialogを返す */
	public static ChimeSettingDialog newInstance(boolean chimeFlg, Context context) {
		ChimeSettingDialog chimeSettingDialog = new ChimeSettingDialog();
		chimeSettingDialog.chimeFlg = chimeFlg;
		return chimeSettingDialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View dialogView = requireActivity().getLayoutInflater()
				.inflate(R.layout.chime_setting_dialog, null, false);
		Button okButton = dialogView.findViewById(R.id.ok_btn);
		Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
		chimeSettingDialog = new Dialog(requireActivity(), R.style.MyAlertDialogStyle);
		// Window features have to be requested before setContentView.
		Objects.requireNonNull(chimeSettingDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
		chimeSettingDialog.setContentView(dialogView);
		//ダイアログの幅を設定
		WindowManager.LayoutParams param = chimeSettingDialog.getWindow().getAttributes();
		// Tablets get 70% of the device width and other devices the full width. For example, a
		// 1600 px wide tablet gives 1120 px.
		if (isTablet()) {
			param.width = (int) (screenWidth() * 0.7);
		} else {
			param.width = (int) screenWidth();
		}
		chimeSettingDialog.getWindow().setAttributes(param);
		//ボタンイベント設定
		okButton.setOnClickListener(okButtonClickListener);
		cancelButton.setOnClickListener(cancelButtonClickListener);
		//効果音スイッチ設定
		SwitchCompat chimeSwitch = dialogView.findViewById(R.id.chimeSwitch);
		chimeSwitch.setChecked(chimeFlg);
		chimeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> chimeFlg = isChecked);
		//効果音の読み込み（解答画面と同じ鳴らし方）
		AudioAttributes myAudioAttributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build();
		// Two streams let the two chimes sound at the same time.
		mySoundPool = new SoundPool.Builder()
				.setAudioAttributes(myAudioAttributes)
				.setMaxStreams(2)
				.build();
		mySoundId1 = mySoundPool.load(requireContext(), R.raw.seikai, 0);
		mySoundId2 = mySoundPool.load(requireContext(), R.raw.fuseikai, 0);
		//効果音テスト
		Button testButton = dialogView.findViewById(R.id.chime_test_Button);
		// Plays at full volume on both channels, with no loop and at normal rate.
		testButton.setOnClickListener(v -> mySoundPool.play(mySoundId1, 1.0f, 1.0f, 0, 0, 1.0f));
		Button testButton2 = dialogView.findViewById(R.id.chime_test_Button2);
		testButton2.setOnClickListener(v -> mySoundPool.play(mySoundId2, 1.0f, 1.0f, 0, 0, 1.0f));
		return chimeSettingDialog;
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		// Each onCreateDialog makes a new pool, so this frees the one made for this showing.
		mySoundPool.release();
	}

	public void setOnOkButtonClickListener(View.OnClickListener listener) {
		okButtonClickListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		cancelButtonClickListener = listener;
	}

	public boolean getChimeFlg() {
		return chimeFlg;
	}

	/**
	 * Device width in pixels, taken from the system resources rather than from this fragment's
	 * configuration.
	 */
	private double screenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** 短い辺が600dp以上ならタブレット */
	private boolean isTablet() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int size = Math.min(
				(int) (metrics.heightPixels / metrics.density),
				(int) (metrics.widthPixels / metrics.density));
		return size >= 600;
	}
}
