/*
 * Lets the user choose a semester for one of three subjects: a vertical list is filled from the
 * house_array_semester string array, and three subject tabs sit above it. onCreate reads a version
 * id and version name for each subject from the launching intent. It then starts on the chinese
 * tab and hands the adapter the current subject label, version and version name. doClick switches
 * tabs by pushing another subject's triple into the same adapter. The intent's type string goes
 * both to the adapter and to HouseSelectVersionActivity, which the toolbar's right button opens.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.adapter.SemesterAdapter;

import java.util.ArrayList;
import java.util.List;

public class HouseSelectSemesterActivity extends BaseActivity {
    private Context context;
    /**
     * Per-subject version ids: -1 is both the starting value and the default onCreate uses when an
     * extra is missing, so -1 means no version was passed.
     */
    private int chineseVersion = -1;
    private int mathVersion = -1;
    private int englishVersion = -1;
    /**
     * These "" values are replaced in onCreate by getStringExtra, which returns null for an absent
     * extra, so the adapter can receive null names.
     */
    private String chineseVersionName = "";
    private String mathVersionName = "";
    private String englishVersionName = "";
    /**
     * Despite its name this holds the selected subject's label string (student_math,
     * student_english or chinese), which becomes the adapter's first argument.
     */
    private String currentSemester;
    private int currentVersion;
    private String currentVersionName;
    private CommenToolBar toolBar;
    private TextView chineseTab;
    private TextView chineseIndicator;
    private TextView mathTab;
    private TextView mathIndicator;
    private TextView englishTab;
    private TextView englishIndicator;
    private RecyclerView recyclerView;
    private SemesterAdapter semesterPresenter;

    /**
     * Handles clicks on the three tab layouts by view id; ids not listed fall to default and
     * change nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.math_tab_layout:
                // Tapping the tab that is already active returns at once, so the adapter is not
                // told the same subject again.
                if (mathTab.isSelected())
                    return;
                // The triple is copied from the fields captured in onCreate, so switching tabs
                // never reads the intent again.
                currentSemester = getString(R.string.student_math);
                currentVersion = mathVersion;
                currentVersionName = mathVersionName;
                // The selected flags are what the guards at the top of each case test, so all
                // three must be updated together or a tab could never be reselected.
                chineseTab.setSelected(false);
                mathTab.setSelected(true);
                englishTab.setSelected(false);
                chineseTab.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                mathTab.setTextColor(getResources().getColor(R.color.COLOR_BLUE_7DAAFF));
                englishTab.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                chineseIndicator.setVisibility(View.INVISIBLE);
                mathIndicator.setVisibility(View.VISIBLE);
                englishIndicator.setVisibility(View.INVISIBLE);
                // For example, picking math when mathVersion is 3 passes (math label, 3,
                // mathVersionName) to the adapter.
                semesterPresenter.setSemesterInfo(currentSemester, currentVersion, currentVersionName);
                break;
            case R.id.english_tab_layout:
                if (englishTab.isSelected())
                    return;
                currentSemester = getString(R.string.student_english);
                currentVersion = englishVersion;
                currentVersionName = englishVersionName;
                chineseTab.setSelected(false);
                mathTab.setSelected(false);
                englishTab.setSelected(true);
                chineseTab.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                mathTab.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                englishTab.setTextColor(getResources().getColor(R.color.COLOR_BLUE_7DAAFF));
                chineseIndicator.setVisibility(View.INVISIBLE);
                mathIndicator.setVisibility(View.INVISIBLE);
                englishIndicator.setVisibility(View.VISIBLE);
                semesterPresenter.setSemesterInfo(currentSemester, currentVersion, currentVersionName);
                break;
            case R.id.chinese_tab_layout:
                if (chineseTab.isSelected())
                    return;
                currentSemester = getString(R.string.chinese);
                currentVersion = chineseVersion;
                currentVersionName = chineseVersionName;
                chineseTab.setSelected(true);
                mathTab.setSelected(false);
                englishTab.setSelected(false);
                chineseTab.setTextColor(getResources().getColor(R.color.COLOR_BLUE_7DAAFF));
                mathTab.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                englishTab.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                chineseIndicator.setVisibility(View.VISIBLE);
                mathIndicator.setVisibility(View.INVISIBLE);
                englishIndicator.setVisibility(View.INVISIBLE);
                semesterPresenter.setSemesterInfo(currentSemester, currentVersion, currentVersionName);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_entry);

        // Registers this screen with the application under a fixed string key.
        SSApplication.putActivity(this, "HouseSelectSemesterActivity");
        context = this;
        // Extras are read before the adapter is built, because its first setSemesterInfo call
        // below uses the chinese values.
        chineseVersion = this.getIntent().getIntExtra("chineseVersion", -1);
        mathVersion = this.getIntent().getIntExtra("mathVersion", -1);
        englishVersion = this.getIntent().getIntExtra("englishVersion", -1);
        chineseVersionName = this.getIntent().getStringExtra("chineseVersionName");
        mathVersionName = this.getIntent().getStringExtra("mathVersionName");
        englishVersionName = this.getIntent().getStringExtra("englishVersionName");
        chineseTab = (TextView) findViewById(R.id.chinese_tab);
        chineseIndicator = (TextView) findViewById(R.id.chinese_indicator);
        mathTab = (TextView) findViewById(R.id.math_tab);
        mathIndicator = (TextView) findViewById(R.id.math_indicator);
        englishTab = (TextView) findViewById(R.id.english_tab);
        englishIndicator = (TextView) findViewById(R.id.english_indicator);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolBar = (CommenToolBar) findViewById(R.id.toolBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        List<String> data = new ArrayList<>();
        // The resource array is copied into a mutable list, and that list becomes the adapter's
        // data.
        String[] semesters = getResources().getStringArray(R.array.house_array_semester);
        for (String semester : semesters)
            data.add(semester);
        semesterPresenter = new SemesterAdapter(this, data);
        recyclerView.setAdapter(semesterPresenter);
        // The chinese tab is the starting selection, set up with the same triple the chinese case
        // of doClick uses.
        currentSemester = getString(R.string.chinese);
        currentVersion = chineseVersion;
        currentVersionName = chineseVersionName;
        semesterPresenter.setSemesterInfo(currentSemester, currentVersion, currentVersionName);
        semesterPresenter.setIntentType(this.getIntent().getType());

        // Only the selected flags are set here, which is enough for doClick's guard to treat
        // chinese as the active tab.
        chineseTab.setSelected(true);
        mathTab.setSelected(false);
        englishTab.setSelected(false);
        toolBar.setRightTextColor(getResources().getColor(R.color.COLOR_YELLOW_FFC14E));
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context field is used because inside this anonymous listener "this" refers
                // to the listener and not to the activity.
                Intent intent = new Intent(context, HouseSelectVersionActivity.class);
                // The same intent type given to the adapter is forwarded, so the version screen
                // receives the same value this screen was started with.
                intent.setType(HouseSelectSemesterActivity.this.getIntent().getType());
                startActivity(intent);
            }
        });
    }
}
