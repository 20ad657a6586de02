/*
 * Shows a screen recommending four other apps, each opened in the app store's details page by its
 * own handler. onCreate hides the title bar, inflates the layout and scales the title and detail
 * text to the screen width. On API 35 and later it also moves the system bar insets into margins
 * on the header and the third app's row. onResume wires the home button, which just closes the
 * screen.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class ShowRecommend extends Activity{
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_recommend);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// API 35以降の場合に有効
			ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {

				Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

				// Only the top and bottom system bar insets are used; the left and right insets
				// are dropped, so content is not shifted sideways.
				int top = systemInsets.top;
				int bottom = systemInsets.bottom;

				LinearLayout headerView = findViewById(R.id.recommend_header);

				// The cast needs the header's parent to give it margin-capable layout params;
				// changing the parent layout type would make this throw.
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();

				// 見出しの上余白として反映
				lp.topMargin = top;

				headerView.setLayoutParams(lp);

				LinearLayout app3Layout = findViewById(R.id.app3);

				ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) app3Layout.getLayoutParams();

				// 下余白として反映
				lp2.bottomMargin = bottom;

				app3Layout.setLayoutParams(lp2);

				// WindowInsetsCompat.CONSUMEDを返すことで、デフォルトの余白は適用しない
				return WindowInsetsCompat.CONSUMED;
			});
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Text scales against a 480-pixel-wide reference: a 1080-pixel-wide screen gives a 45 px
		// title, and the detail text gets 90 percent of that, 40.5 px.
		float fontSize2 = 20 * size.x / 480f;
		float fontSize = 0.9f * fontSize2;
		((TextView)findViewById(R.id.recommend_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize2);
		((TextView)findViewById(R.id.app1_detail)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		((TextView)findViewById(R.id.app2_detail)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		((TextView)findViewById(R.id.app3_detail)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		((TextView)findViewById(R.id.app4_detail)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is assigned again on every resume, which only replaces the previous one;
		// finish returns to whatever screen started this one.
		findViewById(R.id.home_btn).setOnClickListener(v -> finish());
	}
	/**
	 * Each OpenAppN builds an ACTION_VIEW intent with a market details URI for one app id and
	 * starts it. The View parameter is not used.
	 */
	public void OpenApp1(View view) {
		// 別アプリ呼び出し
		Intent itt = new Intent(Intent.ACTION_VIEW);
		itt.setData(Uri.parse("market://details?id=jp.gr.java_conf.devuser01.numberbrain"));
		startActivity(itt);
	}
	public void OpenApp2(View view) {
		// 別アプリ呼び出し
		Intent itt = new Intent(Intent.ACTION_VIEW);
		itt.setData(Uri.parse("market://details?id=jp.gr.java_conf.devuser01.jkanjireader"));
		startActivity(itt);
	}
	public void OpenApp3(View view) {
		// 別アプリ呼び出し
		Intent itt = new Intent(Intent.ACTION_VIEW);
		itt.setData(Uri.parse("market://details?id=jp.gr.java_conf.devuser01.ekanjireader"));
		startActivity(itt);
	}
	public void OpenApp4(View view) {
		// 別アプリ呼び出し
		Intent itt = new Intent(Intent.ACTION_VIEW);
		itt.setData(Uri.parse("market://details?id=jp.gr.java_conf.devuser01.irregularverbs"));
		startActivity(itt);
	}
}
