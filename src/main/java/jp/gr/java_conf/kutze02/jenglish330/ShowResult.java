/*
 * Shows the outcome of a ten-question run and then sends the user either to a review request or
 * back to the main screen. onCreate sizes the text, applies system bar insets as margins on API 35
 * and later, and starts an adaptive banner ad. onResume reads correctNum and allCorrectNum from
 * the launching intent, shows the score, fills one star per correct answer and picks a result
 * image. The OK handler uses the "mode" preferences to decide whether to open ReviewDialogShow.
 * onPause and onDestroy pass the lifecycle on to the banner.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.Locale;

public class ShowResult extends Activity{
	/**
	 * Both counts come from intent extras in onResume and are read later by the OK button handler.
	 */
	private int correctNum,allCorrectNum;
	//保存用共有変数
	private SharedPreferences pref;
	/**
	 * The editor is created in onResume, and only the review branch of the OK handler writes
	 * through it.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * The size is set once in onCreate and applied to the title and message in every onResume.
	 */
	private float fontSize;
	/**
	 * The ad view is created in onCreate; the lifecycle methods check it for null before use.
	 */
	private AdView mAdView;
	/** Called when the activity is first created*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.resultdialog);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// API 35以降の場合に有効
			ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {

				Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

				int top = systemInsets.top;
				int bottom = systemInsets.bottom;

				TextView resultTitle = findViewById(R.id.resultTitle);

				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) resultTitle.getLayoutParams();

				// 見出しの上余白として反映
				lp.topMargin = top;

				resultTitle.setLayoutParams(lp);

				LinearLayout adLayout = findViewById(R.id.adLL);

				ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) adLayout.getLayoutParams();

				// バナー広告の下余白として反映
				lp2.bottomMargin = bottom;

				adLayout.setLayoutParams(lp2);

				// WindowInsetsCompat.CONSUMEDを返すことで、デフォルトの余白は適用しない
				return WindowInsetsCompat.CONSUMED;
			});
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// After this, fontSize becomes 30 * width / 480 in pixels, so a 1080-pixel-wide screen
		// gives 67.5 px.
		display.getSize(size);
		//文字サイズ設定
		fontSize = 30.f * size.x / 480f;

		//初期化処理
		MobileAds.initialize(this, initializationStatus -> {});
		// Initialization is fire-and-forget, with an empty callback. The ad view is built, given
		// its unit id from resources and attached to the container before loadBanner sizes and
		// loads it.
		FrameLayout adContainerView = findViewById(R.id.ad_view_container);
		mAdView = new AdView(this);
		mAdView.setAdUnitId(this.getString(R.string.banner_result));
		adContainerView.addView(mAdView);
		loadBanner();
	}
	private void loadBanner() {
		// Create an ad request.
		Bundle extras = new Bundle();
		// This network extra asks the ad library to limit served ads to the G content rating.
		extras.putString("max_ad_content_rating", "G");
		AdRequest adRequest =
			new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();

		// The adaptive size must be set on the view before loadAd is called.
		AdSize adSize = getAdSize();
		// Set the adaptive ad size on the ad view.
		mAdView.setAdSize(adSize);

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// This converts the screen width from pixels to density-independent units and truncates
		// it. For example, 1080 px at density 2.625 gives 411.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	protected void onResume(){
		super.onResume();
		//広告を再開
		if (mAdView != null) {
			mAdView.resume();
		}	
		Intent itt = getIntent();
		// A missing extra reads as 0, which shows zero stars and result image index 3.
		correctNum = itt.getIntExtra("correctNum", 0);
		allCorrectNum = itt.getIntExtra("allCorrectNum", 0);

		TextView total = findViewById(R.id.resultTitle);
		total.setText("10問連続解答の結果");

		total.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		TextView result = findViewById(R.id.txtMsg);
		result.setText(String.format(Locale.JAPAN, "%s", correctNum + "問正解！"));
		result.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		//お星様設定
		ImageView[] stars = 
			{findViewById(R.id.result_star0),
			 findViewById(R.id.result_star1),
			 findViewById(R.id.result_star2),
			 findViewById(R.id.result_star3),
			 findViewById(R.id.result_star4),
			 findViewById(R.id.result_star5),
			 findViewById(R.id.result_star6),
			 findViewById(R.id.result_star7),
			 findViewById(R.id.result_star8),
			 findViewById(R.id.result_star9)};
		// The first correctNum stars get the filled image and the rest get the empty one. With 7
		// correct, stars 0 to 6 are filled and stars 7 to 9 are empty.
		for(int i = 0; i < 10; i++){
			if(i < correctNum){
				stars[i].setImageResource(R.drawable.stars2);
			}else {
				stars[i].setImageResource(R.drawable.stars);
			}
			stars[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		//正答数に応じて表示を変える
		int[] resultImages = {R.drawable.result0,R.drawable.result1,
			R.drawable.result2,R.drawable.result3};
		int n;
		// Scores 0 to 4 map to index 3, 5 and 6 to index 2, and 7 to 9 to index 1. Any other
		// value, including 10 or a negative count, falls to the default and uses result0.
		switch (correctNum) {
			case 0,1,2,3,4 -> n = 3;
			case 5,6 -> n = 2;
			case 7,8,9 -> n = 1;
			default -> n = 0;
		}
		ImageView resultIV = findViewById(R.id.resultIV);
		// Any exception while setting the image is swallowed, so the view keeps its layout image.
		try {
			//drawableに画像があること
			resultIV.setImageResource(resultImages[n]);
		}catch(Exception e){
			//表示しない
		}
		pref = getSharedPreferences("mode", MODE_PRIVATE);
		editor = pref.edit();
		Button clickedBtn = findViewById(R.id.okBtn);
		clickedBtn.setOnClickListener(v -> {
			// 再度レビュー依頼状態を呼び出す
            int reviewStatus = pref.getInt("review_status", 0);
            // The review request is offered only when review_status is still 0, allCorrectNum is
            // at least 50 and this run scored 9 or 10. Setting status 2 keeps it from being
            // offered again.
            if (reviewStatus == 0) {
                // レビュー依頼をしていない、金メダル級の場合
                if (allCorrectNum >= 50) {
                    if (correctNum > 8) {
                        // 次回からレビュー依頼をしない
                        // レビュー依頼なしの日付更新
                        Intent itt2 = new Intent(getApplicationContext(),ReviewDialogShow.class);
                        // The stored date comes from getDateNumFromCal, so it is a plain yyyymmdd
                        // integer.
                        editor.putLong("last_review", getDateNumFromCal());
                        editor.putInt("review_status", 2);
                        editor.apply();
                        startActivity(itt2);
                        finish();
                        // Returning here keeps execution from reaching the fallback below, which
                        // would also start MainActivity.
                        return;
                    }
                }
            }
		    // finish only marks the activity for closing, so the startActivity that follows still
		    // runs from this context.
		    finish();
		    startActivity(new Intent(getApplicationContext(),MainActivity.class));
        });
	}

	@Override
	protected void onPause() {
		if (mAdView != null) {
			// The banner is paused before the activity itself pauses, and it is destroyed before
			// super.onDestroy below.
			mAdView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}
	public int getDateNumFromCal() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH starts at 0, hence the + 1. The result packs year, month and day into
        // yyyymmdd digits, so a later day always gives a larger number: month index 2 with day 5
        // contributes 305 after year * 10000.
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }
}
