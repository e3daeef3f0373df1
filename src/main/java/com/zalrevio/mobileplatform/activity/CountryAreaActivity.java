/*
 * Reads the area list once, turns each area into a text row and shows the rows in a plain list. A
 * tap sends back the area at the same position.
 */
package com.zalrevio.mobileplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrevio.mobileplatform.CountryArea;
import com.zalrevio.mobileplatform.CountryAreaUtil;
import com.zalrevio.weizhushou.R;
import com.zalrevio.widget.SoftHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The area picker (CountryAreaUtil.startCountryAreaActivity): lists the areas of the data file as
 * "name code"; a tap returns that area as the extra "COUNTRY_AREA" and closes.
 */
public class CountryAreaActivity extends SoftBaseActivity {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.login_country_area);
        mHeadView.setTitle(SoftHeadView.TitlePosition.CENTER, getString(R.string.login_country_area_title));
        // Comes back empty if the data file cannot be read, and the list then shows no rows.
        final List<CountryArea> areas = CountryAreaUtil.getCountryAreas(this);
        List<String> rows = new ArrayList<>();
        for (CountryArea area : areas) {
            // Rows are built in the same order as areas, so a row's position is also the index of
            // its area.
            rows.add(area.getName() + "  " + area.getCode());
        }
        ListView listView = (ListView) findViewById(R.id.login_country_area_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // CountryArea is Parcelable, so the picked area can travel in the result intent.
                data.putExtra(CountryAreaUtil.EXTRA_COUNTRY_AREA, areas.get(position));
                // RESULT_OK is set only on a tap. Leaving with Back returns the default canceled
                // result with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * The screen handles no messages.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
