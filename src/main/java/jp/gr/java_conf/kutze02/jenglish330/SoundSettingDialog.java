/*
 * Dialog fragment for editing two sound settings, an on/off flag and a speech speed index from 0
 * to 6, and for playing a sample sentence with the platform text-to-speech engine. The caller
 * seeds the values through newInstance, installs the OK and cancel listeners with the setters, and
 * reads the results back through the getters. onCreateDialog builds the dialog and creates the
 * engine. The engine's onInit callback starts AsyncSetSound, which checks for English voice data
 * on a worker thread and then, on the main thread, shows a notice if the check failed. onDestroy
 * shuts the engine down.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoundSettingDialog extends DialogFragment 
implements TextToSpeech.OnInitListener{
	/**
	 * This holds the dialog returned by the most recent onCreateDialog call.
	 */
	Dialog soundSettingDialog;
	/**
	 * The engine is created in onCreateDialog; the seek bar, the test button and the worker thread
	 * use it, and onDestroy shuts it down.
	 */
	private TextToSpeech myTTS;
	//int型ステータス
	private int myStatus;
	//設定画面用共有変数
	private boolean soundFlg;
	/**
	 * The speed value indexes speedRate, which has seven entries, so valid values run from 0 to 6,
	 * matching the seek bar maximum.
	 */
	private int soundSpeed;
	//ボタンイベント
	private View.OnClickListener okButtonClickListener = null;
	/**
	 * The listeners are read only when onCreateDialog attaches them to the buttons, so they must
	 * be set before the dialog is created; setting them later does not change the buttons.
	 */
	private View.OnClickListener cancelButtonClickListener = null;
	//読み速度
	float[] speedRate = {0.4f,0.6f,0.8f,1.0f,1.1f,1.2f,1.3f};

	//---------------------------------------------------------------
	//ダイアログを起動する際の初期化に用いるstaticメソッド
	//soundFlg:音声のオンオフ
	//soundSpeed:音声速度
	//context:起動元のコンテキスト
	//設定値をメンバ変数に受け渡し、新しいSoundSettingDialogを返す
	//---------------------------------------------------------------

	public static SoundSettingDialog newInstance(
			boolean soundFlg,int soundSpeed,Context context){
		// Values go straight into fields rather than an arguments Bundle. A fragment recreated by
		// the system comes back with false and 0.
		SoundSettingDialog soundSettingDialog = new SoundSettingDialog();
		//設定変数代入
		soundSettingDialog.soundFlg = soundFlg;
		soundSettingDialog.soundSpeed = soundSpeed;
		return soundSettingDialog;
	}

	//---------------------------------------------------------------
	//ダイアログ作成時に読み込むメソッド
	//返却値：生成したダイアログ
	//---------------------------------------------------------------

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity activity = requireActivity();
		LayoutInflater inflater = activity.getLayoutInflater();
		//レイアウトを生成
		View dialogView = inflater.inflate(R.layout.sound_setting_dialog,
					null, false);
		//ボタンを取得
		Button okButton = dialogView.findViewById(R.id.ok_btn);
		Button cancelButton = dialogView.findViewById(R.id.cancel_btn);
		// Removing the title has to happen before setContentView, because window features cannot
		// be requested after content is added.
		soundSettingDialog = new Dialog(requireActivity(),R.style.MyAlertDialogStyle);
		Objects.requireNonNull(soundSettingDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
		//レイアウトを設定
		soundSettingDialog.setContentView(dialogView);
		//ダイアログの幅を設定
		WindowManager.LayoutParams param
			= soundSettingDialog.getWindow().getAttributes();
		// On tablets the dialog takes 70 percent of the full screen width, for example 840 px on a
		// 1200 px screen; on other devices it takes the whole width.
		if(isTablet()){
			param.width = (int)(screenWidth()*0.7);
		} else {
			param.width = (int)screenWidth();
		}
		soundSettingDialog.getWindow().setAttributes(param);
		//音声設定
		if(myTTS != null) myTTS = null;
		// Passing this as the listener means onInit fires once the engine is ready, and that
		// callback is what starts the language check.
		myTTS = new TextToSpeech(getContext(), this);
		//ボタンイベント設定
		okButton.setOnClickListener(okButtonClickListener);
		cancelButton.setOnClickListener(cancelButtonClickListener);
		//設定項目読み込み開始
		//サウンド設定スイッチ設定
		SwitchCompat soundSwitch = dialogView.findViewById(R.id.soundSwitch);
		soundSwitch.setChecked(soundFlg);
		// The switch and the seek bar write straight into the fields, so the getters return the
		// edited values even if the user presses cancel.
		soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> soundFlg = isChecked);
		//サウンド速度シークバー設定
		//内容初期化
		SeekBar speedSeekBar = dialogView.findViewById(R.id.soundSeekBar);
		// The progress is set before the listener is attached, so restoring the saved value does
		// not trigger onProgressChanged.
		speedSeekBar.setProgress(soundSpeed);
		// The default maximum is 100, so a stored speed of 0 to 6 is kept when setProgress runs
		// before this line.
		speedSeekBar.setMax(6);
		speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress is used directly as the index into speedRate: progress 3 gives rate
				// 1.0 and progress 6 gives rate 1.3.
				soundSpeed = progress;
				//音声速度設定
				myTTS.setSpeechRate(speedRate[soundSpeed]);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				//処理しない
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//処理しない
			}

		});
		//サウンドヘルプ
		Button helpButton = dialogView.findViewById(R.id.sound_help_Button);
		helpButton.setOnClickListener(v ->
			EnglishUtil.showAlertDialog(requireContext(),
			getString(R.string.sound_setting2_2)));
		//サウンドテストイベント設定
		Button testButton = dialogView.findViewById(R.id.sound_test_Button);
		// stop clears anything already queued, so the QUEUE_ADD that follows starts the sample
		// immediately rather than after earlier speech.
		testButton.setOnClickListener(v -> {
			//サンプルテキスト
			String testText = "John wrote a letter to his father yesterday.";
			//読み上げ中なら停止
			if(myTTS.isSpeaking()) myTTS.stop();
			//テスト読み上げ
			myTTS.speak(testText,TextToSpeech.QUEUE_ADD,null,null);
		});
		return soundSettingDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Shutting down releases the engine; the null check covers a fragment destroyed before
		// onCreateDialog ran.
		if(myTTS != null) myTTS.shutdown();
	}

	//---------------------------------------------------------------
	//okBtn押下時の処理セット
	//---------------------------------------------------------------

	public void setOnOkButtonClickListener(View.OnClickListener listener){
		okButtonClickListener = listener;
	}

	//---------------------------------------------------------------
	//cancelBtn押下時の処理セット
	//---------------------------------------------------------------

	public void setOnCancelButtonClickListener(View.OnClickListener listener){
		cancelButtonClickListener = listener;
	}

	//---------------------------------------------------------------
	//サウンドフラグ返却用メソッド
	//---------------------------------------------------------------

	public boolean getSoundFlg(){
		// This reflects the switch's latest state, not only the value passed to newInstance.
		return soundFlg;
	}

	//---------------------------------------------------------------
	//サウンド速度返却用メソッド
	//---------------------------------------------------------------

	public int getSoundSpeed(){
		return soundSpeed;
	}

	/**
	 * すべてのデバイスの横幅を取得する
	 * @return すべてのデバイスの横幅
	 **/
	private double screenWidth() {
		// This reads the system display metrics in raw pixels, not the fragment's own resources.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/**
	 * タブレットであるか
	 *
	 * @return true:タブレット、false:タブレット以外
	 */
	private boolean isTablet() {
		// The shorter screen side is converted to dp, and 600 dp or more counts as a tablet. For
		// example, 1080 x 2340 px at density 2.625 gives min(891, 411) = 411, so the device is not
		// a tablet.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int size = Math.min(
			(int) (metrics.heightPixels / metrics.density),
			(int) (metrics.widthPixels / metrics.density));
		return size >= 600;
	}
	//---------------------------------------------------------------
	//初期化完了時の処理
	//---------------------------------------------------------------
	@Override
	public void onInit(int myStatus){
		//音声設定
		this.myStatus = myStatus;
		// The status is stored in a field so the worker thread can read it.
		new AsyncSetSound().execute();
	}
	//---------------------------------------------------------------
	//音声設定を行うスレッド
	//---------------------------------------------------------------
	private class AsyncSetSound {
		//声設定フラグ
		boolean txtFlg;

		public void execute() {
			onPreExecute();
			// The single-thread executor runs one AsyncRunnable, and shutdown lets that submitted
			// task finish before the thread ends.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Runnable command = new AsyncRunnable();
			executor.submit(command);
			executor.shutdown();
		}
		//---------------------------------------------------------------
		//処理前
		//---------------------------------------------------------------
		protected void onPreExecute(){
			//処理なし
		}

		//---------------------------------------------------------------
		//処理後
		//---------------------------------------------------------------
		void onPostExecute(){
			//txtFlgがtrueか、ダイアログが閉じられていれば動作しない
			if(!txtFlg && isAdded()){
				//ダイアログ表示用コードを記述
				AlertDialog.Builder alertDialogBuilder =
					new AlertDialog.Builder(getContext());
				// The message, shown only when txtFlg is false and the fragment is still attached,
				// says the speech engine's English voice data is not set up. It tells the user
				// either to check the text-to-speech setting in device settings or to turn sound
				// off in the app's settings menu.
				alertDialogBuilder.setMessage
									("Google読み上げエンジンの英語音声データが適切に設定されていないため、" +
									"読み上げ機能をご利用いただけません。\n" +
									"このメッセージを非表示にするには次のいずれかを行ってください。\n\n" +
									"*端末の設定→ユーザー補助→テキスト読み上げの設定　から" +
									"Google読み上げエンジンが設定されているか確認する\n" +
									"*本アプリのメニュー→音声設定で　音声をオフにする")
						.setPositiveButton("OK",(dialog, which) -> {
							//処理なし
						});
				alertDialogBuilder.show();
			}
		}

		//---------------------------------------------------------------
		//処理を行うスレッド
		//---------------------------------------------------------------
		private class AsyncRunnable implements Runnable{
			/**
			 * The handler is bound to the main looper when the runnable is constructed, so the
			 * posted result runs on the UI thread even though run executes on the worker.
			 */
			Handler handler = new Handler(Looper.getMainLooper());
			@Override
			public void run(){
				// Success needs both a successful engine init and English support at any level
				// from LANG_AVAILABLE up. Only then are the language and the stored speed applied;
				// otherwise txtFlg stays false, which triggers the notice.
				if(myStatus == TextToSpeech.SUCCESS){
					//音声のロケール
					Locale loc = Locale.ENGLISH;
					//英語音声データが適切に設定されていれば設定
					if(myTTS.isLanguageAvailable(loc)
							>= TextToSpeech.LANG_AVAILABLE){
						//ロケール設定
						myTTS.setLanguage(loc);
						//音声設定フラグオン
						txtFlg = true;
						//音声速度設定
						myTTS.setSpeechRate(speedRate[soundSpeed]);
					}else{
						//音声設定フラグオフ
						txtFlg = false;
					}
				}else{
					//音声設定フラグオフ
					txtFlg = false;
				}
				// onPostExecute is posted to the main thread because building and showing the
				// alert dialog has to happen there.
				handler.post(AsyncSetSound.this::onPostExecute);
			}
		}
	}
}
