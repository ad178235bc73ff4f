package com.quavador.aicover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.quavador.aicover.R;
import com.quavador.aicover.api.CityListRequest;

/**
 * Lets the user pick a city for the weather. The list comes from the server, and the search box
 * filters it by name or spelling as the user types. The picked city goes back as the result.
 */
public class CityActivity extends Activity implements TextWatcher {
	static String cityLogTag = CityActivity.class.getSimpleName();

	ListView cityListView;
	CityListAdapter cityAdapter;
	ProgressDialog progressDialog;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		searchEdit = (EditText) findViewById(R.id.city_search_edittext);
		cityListView = (ListView) findViewById(R.id.city_list_view);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
		searchEdit.addTextChangedListener(this);

		progressDialog = ProgressDialog.show(this, null, getString(R.string.city_loading), true, true);
		new CityListRequest().send(this, new CityResponseHandler(this));
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Until the list has arrived there is nothing to filter.
		if (cityAdapter != null) {
			cityAdapter.getFilter().filter(s.toString());
		}
	}
}
