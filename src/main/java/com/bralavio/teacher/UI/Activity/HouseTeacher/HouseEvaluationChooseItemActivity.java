/*
 * Shows a one-column list for picking a textbook edition, a volume or a unit, and returns the pick
 * to the calling screen. The intent's "type" extra (101, 102 or 103) decides four things: which
 * list extra is read, the toolbar title, the result key, and which of the two adapters is
 * attached. A tap on a row calls finishWithString or finishWithUnit. These put the choice under
 * the result key and use the type itself as the result code, so the caller can tell the three
 * pickers apart by result code alone.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.UnitData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"DefaultFileTemplate", "ResultOfMethodCallIgnored", "WeakerAccess"})
public class HouseEvaluationChooseItemActivity extends BaseActivity {

    private Context context;
    private CommenToolBar toolBar;
    private RecyclerView recyclerView;
    private StringListAdapter stringAdapter;
    private UnitListAdapter unitAdapter;

    // Doubles as the result code passed to setResult. It stays 0 until readIntentData reads the
    // extra, and any value other than 101–103 leaves the list with no adapter and no title.
    private int resultType = 0;
    // Extra name for the returned choice. It is set only in initViews, so the finishWith methods
    // rely on initViews having run first.
    private String resultKey = "";

    // Both lists start empty, so each adapter built in initViews gets a non-null list even when
    // the type is not the one that fills it.
    private List<String> stringList = new ArrayList<>();
    private List<UnitData> unitList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_choose_item_layout);
        context = this;

        // Must run before initViews: the adapters capture the list references, so reading the
        // extras later would leave them showing the initial empty lists.
        readIntentData();

        initViews();

    }

    private void readIntentData() {
        getIntent().getType();
        resultType = getIntent().getIntExtra("type", 0);

        // Each branch replaces one list with its extra, and a missing extra closes the screen.
        if (resultType == 101) {
            stringList = (List<String>) getIntent().getSerializableExtra("versionList");
            if (stringList == null) {
                finish();
            }
        } else if (resultType == 102) {
            stringList = (List<String>) getIntent().getSerializableExtra("termList");
            if (stringList == null) {
                finish();
            }
        } else if (resultType == 103) {
            unitList = (List<UnitData>) getIntent().getSerializableExtra("unitList");
            if (unitList == null) {
                finish();
            }
        }
    }

    private void initViews() {

        toolBar = findViewById(R.id.title_bar);
        recyclerView = findViewById(R.id.recycler_view);
        // Both adapters are built for every type, but only the one matching resultType is attached
        // below.
        stringAdapter = new StringListAdapter(context, stringList);
        unitAdapter = new UnitListAdapter(context, unitList);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        if (resultType == 101) {
            toolBar.setTitleText(getResources().getString(R.string.edition));
            resultKey = "version";
            recyclerView.setAdapter(stringAdapter);
        } else if (resultType == 102) {
            toolBar.setTitleText(getResources().getString(R.string.volume));
            resultKey = "term";
            recyclerView.setAdapter(stringAdapter);
        } else if (resultType == 103) {
            toolBar.setTitleText(getResources().getString(R.string.unit));
            resultKey = "unit";
            recyclerView.setAdapter(unitAdapter);
        }
    }

    public void finishWithString(String str) {
        Intent intent = new Intent();
        intent.putExtra(resultKey, str);
        // For example, with type 102 and the row "x" tapped, the caller receives result code 102
        // and the extra "term" set to "x".
        setResult(resultType, intent);
        finish();
    }

    public void finishWithUnit(UnitData unit) {
        Intent intent = new Intent();
        intent.putExtra(resultKey, unit);
        setResult(resultType, intent);
        finish();
    }

    class StringListAdapter extends ItemListAdapter<String> {

        public StringListAdapter(Context context, List<String> datas) {
            super(context, R.layout.item_choose_item_layout, datas);
            List<String> stringList = new ArrayList<>();
        }

        @Override
        public void convertExtra(CommonViewHolder h, String data, int pos) {
            h.setText(R.id.tv, data);
        }

        @Override
        public void convertItem(CommonViewHolder holder, String str, int pos) {
            holder.setOnClick(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithString(str);
                }
            });
        }
    }

    class UnitListAdapter extends ItemListAdapter<UnitData> {

        public UnitListAdapter(Context context, List<UnitData> datas) {
            super(context, R.layout.item_choose_item_layout, datas);
            List<UnitData> unitList = new ArrayList<>();
        }

        @Override
        public void convertExtra(CommonViewHolder h, UnitData data, int pos) {
            // Rows show only the unit name, while finishWithUnit returns the whole UnitData.
            h.setText(R.id.tv, data.getUnitName());
        }

        @Override
        public void convertItem(CommonViewHolder holder, UnitData unit, int pos) {
            holder.setOnClick(R.id.ll_root, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithUnit(unit);
                }
            });
        }
    }
}
