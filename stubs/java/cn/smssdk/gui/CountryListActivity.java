/*
 * Stand-in for the SMS verification SDK's country picker (cn.smssdk.gui.CountryListActivity).
 * Lists SMSSDK's countries; a tap returns "country_id" and the "country_rules" map it was given
 * (dialing code to number rule), filled from SMSSDK's table when it came empty.
 */
package cn.smssdk.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.smssdk.SMSSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows only the fixed table in SMSSDK as a plain single-choice list built in code, with the row
 * of the passed "country_id" checked, instead of the country list the real picker loads through
 * the SDK.
 */
public class CountryListActivity extends Activity implements AdapterView.OnItemClickListener {

    private final List<String> ids = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<String>();
        String current = getIntent().getStringExtra("country_id");
        int checked = -1;
        for (String[] country : SMSSDK.COUNTRIES) {
            if (country[0].equals(current)) {
                checked = ids.size();
            }
            ids.add(country[0]);
            names.add(country[1] + " +" + country[2]);
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            list.setItemChecked(checked, true);
        }
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        HashMap<String, String> rules =
                (HashMap<String, String>) getIntent().getSerializableExtra("country_rules");
        if (rules == null || rules.isEmpty()) {
            rules = new HashMap<String, String>();
            for (String[] country : SMSSDK.COUNTRIES) {
                rules.put(country[2], country[4]);
            }
        }
        Intent data = new Intent();
        data.putExtra("country_id", ids.get(position));
        data.putExtra("country_rules", rules);
        setResult(RESULT_OK, data);
        finish();
    }
}
