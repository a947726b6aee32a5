/*
 * Wraps a full-width Dialog without a title: the constructor builds it and wires the search and
 * back buttons to onClick, show() displays it, and either button dismisses it. The search button
 * sends the text and the category given at construction to SearchResultActivity.
 */
package com.ly.pandalist.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.ly.pandalist.R;
import com.ly.pandalist.SearchResultActivity;

/**
 * 关键字搜索框：输入关键字后点“搜索”，打开 SearchResultActivity 列出 categroy 里的结果。
 */
public class KeywordSearchDialog implements View.OnClickListener {

	private Context mContext;
	private String categroy;
	private Dialog dialog;
	private EditText keyword_ed;

	public KeywordSearchDialog(Context context, String categroy) {
		this.mContext = context;
		this.categroy = categroy;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_keyword_search);
		// Set after setContentView so the dialog spans the screen width and grows only as tall as
		// its content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		keyword_ed = (EditText) dialog.findViewById(R.id.around_serach_view_keyword_ed);
		dialog.findViewById(R.id.search_text).setOnClickListener(this);
		dialog.findViewById(R.id.around_serach_view_back).setOnClickListener(this);
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_text:
			// The keyword is trimmed but not checked, so an empty string still opens the result
			// page.
			String keyword = keyword_ed.getText().toString().trim();
			Intent intent = new Intent(mContext, SearchResultActivity.class);
			intent.putExtra(SearchResultActivity.SEARCH_RESULT_KEYWORD, keyword);
			// The category travels under the literal key "categroy", while the keyword uses the
			// activity's constant.
			intent.putExtra("categroy", categroy);
			mContext.startActivity(intent);
			dialog.dismiss();
			break;
		case R.id.around_serach_view_back:
			dialog.dismiss();
			break;
		}
	}
}
