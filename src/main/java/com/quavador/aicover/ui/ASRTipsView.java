/*
 * Panel of tappable suggestion labels that feeds fixed query words into a SearchInputListener.
 * onFinishInflate binds every label to onClick, which maps the tapped id to one keyword. The last
 * label sends a keyword in app-search mode and clears the input otherwise. setIsFromAppSearch
 * switches that mode and sets that label's text to match.
 */
package com.quavador.aicover.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavador.aicover.R;

public class ASRTipsView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Optional; while null, taps are ignored.
	 */
	private SearchInputListener listener;
	private TextView somethingElseView;
	private boolean fromAppSearch;

	public ASRTipsView(Context context) {
		this(context, null);
	}

	public ASRTipsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ASRTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void bindClickListeners() {
		findViewById(R.id.tv_play_game).setOnClickListener(this);
		findViewById(R.id.tv_make_calls).setOnClickListener(this);
		findViewById(R.id.tv_listen_music).setOnClickListener(this);
		findViewById(R.id.tv_sms).setOnClickListener(this);
		findViewById(R.id.tv_go_shopping).setOnClickListener(this);
		findViewById(R.id.tv_have_meal).setOnClickListener(this);
		findViewById(R.id.tv_watch_movie).setOnClickListener(this);
		findViewById(R.id.tv_read_novel).setOnClickListener(this);
		findViewById(R.id.tv_voice_someone).setOnClickListener(this);
		// Kept as a field because setIsFromAppSearch relabels it, so that call needs inflation to
		// have run first.
		somethingElseView = (TextView) findViewById(R.id.tv_something_else);
		somethingElseView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall to the default case and are ignored.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.tv_play_game:
				listener.onTextChanged("游戏");
				break;
			case R.id.tv_make_calls:
				listener.onTextChanged("电话");
				break;
			case R.id.tv_listen_music:
				listener.onTextChanged("音乐");
				break;
			case R.id.tv_sms:
				listener.onTextChanged("短信");
				break;
			case R.id.tv_go_shopping:
				listener.onTextChanged("购物");
				break;
			case R.id.tv_have_meal:
				listener.onTextChanged("吃饭");
				break;
			case R.id.tv_watch_movie:
				listener.onTextChanged("电影");
				break;
			case R.id.tv_read_novel:
				listener.onTextChanged("小说");
				break;
			case R.id.tv_voice_someone:
				listener.onTextChanged("微信");
				break;
			case R.id.tv_something_else:
				// Mode set by setIsFromAppSearch; it defaults to false, so until that call this
				// label clears the input.
				if (fromAppSearch) {
					listener.onTextChanged("机票");
				} else {
					listener.onCleared();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindClickListeners();
	}

	public void setASRTipsListener(SearchInputListener listener) {
		this.listener = listener;
	}

	public void setIsFromAppSearch(boolean fromAppSearch) {
		this.fromAppSearch = fromAppSearch;
		somethingElseView.setText(getContext().getResources().getString(
				fromAppSearch ? R.string.something_else_search : R.string.something_else));
	}
}
