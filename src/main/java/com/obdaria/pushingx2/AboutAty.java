/*
 * Shows the about screen: a fixed title, the app name followed by the installed version name, and
 * a back control that closes the activity. onCreate calls initView before processBiz and
 * setListener because both of them use the views that initView looks up.
 */
package com.obdaria.pushingx2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** * 关于 * */
public class AboutAty extends BaseAty {
	private TextView txt_title;
	private TextView txt_text;
	private View linear_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_text = (TextView) findViewById(R.id.txt_text);
		linear_back = findViewById(R.id.linear_back);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(R.string.tab_about);
		try {
			// The version comes from this app's own package manager entry. If that lookup fails,
			// the text view keeps its layout text.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			txt_text.setText(getString(R.string.app_name) + " " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		linear_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
