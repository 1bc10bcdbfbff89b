/*
 * Settings screen whose one action deletes the files in the directory from StorageUtils.getFileDir
 * and then confirms with a toast. Back closes the screen.
 */
package com.obdaria.pushingx2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaria.pushingx2.util.StorageUtils;

import java.io.File;

/** * 设置：清除下载的升级包 * */
public class SetAty extends BaseAty {
	private TextView txt_title;
	private View linear_back;
	private View linear_clear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initView();
		processBiz();
		setListener();
	}

	@Override
	protected void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		linear_back = findViewById(R.id.linear_back);
		linear_clear = findViewById(R.id.linear_clear);
	}

	@Override
	protected void processBiz() {
		txt_title.setText(R.string.tab_set);
	}

	@Override
	protected void setListener() {
		linear_back.setOnClickListener(this);
		linear_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.linear_clear:
			// listFiles returns null when the path is not a readable directory, hence the check.
			// Only direct children are deleted, since File.delete fails on a non-empty
			// subdirectory. The toast is shown whatever was removed.
			File[] files = new File(StorageUtils.getFileDir(this)).listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
			Toast.makeText(this, R.string.delete_cache, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
