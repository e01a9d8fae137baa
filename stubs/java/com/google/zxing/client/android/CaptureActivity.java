// Stand-in for the unserved zxing barcode scanner screen: no camera here, so the code is typed in; answers RESULT_OK with "SCAN_RESULT".
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	private EditText mCodeEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mCodeEt = new EditText(this);
		mCodeEt.setHint("请输入条码");
		Button okBtn = new Button(this);
		okBtn.setText("确定");
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("SCAN_RESULT", mCodeEt.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(mCodeEt);
		root.addView(okBtn);
		setContentView(root);
	}
}
