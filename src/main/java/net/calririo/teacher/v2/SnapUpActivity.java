package net.calririo.teacher.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 一元抢购
 */
public class SnapUpActivity extends PortraitBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_title_bar);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.snap_up_title);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
