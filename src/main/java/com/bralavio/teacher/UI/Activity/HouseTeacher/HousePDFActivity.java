/*
 * Shows a PDF for up to three levels of one subject, with a tab per level and a button that shares
 * the PDF to a WeChat chat. onCreate reads the subject, the level list and a student flag from the
 * intent, and picks the title. With no list, it loads the path passed as the intent type; with one
 * item, it loads that item; with two or more, it shows the tabs and clicks the level 3 tab.
 * loadPdf records the requested path in webpageUrl and, once the download finishes, the local file
 * in filePath. The share branch of doClick sends the file when it has one, and the web link
 * otherwise.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnFileDownloadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.PeiyouData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.RatingStarView;
import com.bralavio.teacher.Utils.DateUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.ArrayList;

public class HousePDFActivity extends BaseActivity {


    private TextView titleView;
    private PDFView pdfView;
    private TextView tabLevel3;
    private TextView tabLevel2;
    private TextView tabLevel1;
    private TextView underlineLevel3;
    private TextView underlineLevel2;
    private TextView underlineLevel1;
    private LinearLayout tabBar;
    private RatingStarView ratingLevel3;
    private RatingStarView ratingLevel2;
    private RatingStarView ratingLevel1;

    private LinearLayout sharePanel;
    /**
     * Read from the intent in onCreate and may be null; each item gives a level and a book path.
     */
    private ArrayList<PeiyouData> pdfDataList;
    private String subject;
    /**
     * Holds the raw path given to loadPdf; share falls back to it when filePath is empty.
     */
    private String webpageUrl;
    /**
     * Set only by the download callback, so it stays null or empty until the current PDF has been
     * saved locally.
     */
    private String filePath;


    /**
     * Clears filePath first, so a file downloaded for an earlier level is never shared for the new
     * one. The viewer loads the address built by NetworkUtils.serverUrl, while webpageUrl keeps
     * the path unchanged.
     */
    private void loadPdf(String path){
        webpageUrl = path;
        filePath = null;
        PDFView.Configurator configurator = pdfView.fromUrl(NetworkUtils.serverUrl(path));
        configurator.defaultPage(0);
        configurator.onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int currentPage, int pageCount) {

            }
        });
        configurator.onFileDownload(new OnFileDownloadCompleteListener() {
            @Override
            public void onDownloadComplete(File file) {
                // Runs when the library has saved the PDF; from then on share sends this file
                // rather than a link.
                filePath = file.getPath();
            }
        });
        configurator.enableSwipe(true);
        configurator.loadFromUrl();
    }

    /**
     * Has the public (View) signature that an android:onClick attribute in a layout needs; no code
     * in this class registers it as a listener.
     */
    public void doClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_wxpay:
                WXMediaMessage msg = new WXMediaMessage();
                // A finished download is shared as a file; otherwise the share sends webpageUrl as
                // a link, which is the raw path and not the serverUrl form.
                if(!TextUtils.isEmpty(filePath)) {
                    WXFileObject webpage = new WXFileObject();
                    webpage.setFilePath(filePath);
                    msg.mediaObject = webpage;
                }else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webpageUrl;
                    msg.mediaObject = webpage;
                }
                // The title is pdf_share_title with today's formatted date filled in, plus ".pdf".
                String dateStr = String.format(getString(R.string.pdf_share_title),DateUtils.formatDate(System.currentTimeMillis()));
                msg.title = dateStr + ".pdf";
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                SSApplication.wxApi.sendReq(req);
                break;
            case R.id.lay_level_3:
                // Clicking the tab that is already selected returns at once, so its PDF is not
                // loaded again.
                if(tabLevel3.isSelected()){
                    return;
                }
                tabLevel3.setSelected(true);
                tabLevel2.setSelected(false);
                tabLevel1.setSelected(false);

                tabLevel3.setTextColor(getResources().getColor(R.color.colorNewPrimary));
                tabLevel2.setTextColor(getResources().getColor(R.color.colorNewBlack));
                tabLevel1.setTextColor(getResources().getColor(R.color.colorNewBlack));

                underlineLevel3.setVisibility(View.VISIBLE);
                underlineLevel2.setVisibility(View.INVISIBLE);
                underlineLevel1.setVisibility(View.INVISIBLE);

                ratingLevel3.setStarColor(getResources().getColor(R.color.colorNewPrimary));
                ratingLevel2.setStarColor(getResources().getColor(R.color.colorNewBlack));
                ratingLevel1.setStarColor(getResources().getColor(R.color.colorNewBlack));
                //加载pdf
                webpageUrl = "";
                filePath = "";
                // Only the first item with level 3 is loaded; later items with the same level are
                // skipped.
                for(PeiyouData data : pdfDataList){
                    if(data.getLevel() == PeiyouData.LEVEL_3){
                        loadPdf(data.getBookPath());
                        break;
                    }
                }
                break;
            case R.id.lay_level_2:
                // Mirrors the level 3 branch: it returns early if this tab is already selected,
                // otherwise it highlights level 2 and loads the first level 2 item.
                if(tabLevel2.isSelected()){
                    return;
                }
                tabLevel3.setSelected(false);
                tabLevel2.setSelected(true);
                tabLevel1.setSelected(false);

                tabLevel3.setTextColor(getResources().getColor(R.color.colorNewBlack));
                tabLevel2.setTextColor(getResources().getColor(R.color.colorNewPrimary));
                tabLevel1.setTextColor(getResources().getColor(R.color.colorNewBlack));

                underlineLevel3.setVisibility(View.INVISIBLE);
                underlineLevel2.setVisibility(View.VISIBLE);
                underlineLevel1.setVisibility(View.INVISIBLE);

                ratingLevel3.setStarColor(getResources().getColor(R.color.colorNewBlack));
                ratingLevel2.setStarColor(getResources().getColor(R.color.colorNewPrimary));
                ratingLevel1.setStarColor(getResources().getColor(R.color.colorNewBlack));
                //加载pdf
                webpageUrl = "";
                filePath = "";
                for(PeiyouData data : pdfDataList){
                    if(data.getLevel() == PeiyouData.LEVEL_2){
                        loadPdf(data.getBookPath());
                        break;
                    }
                }
                break;
            case R.id.lay_level_1:
                // Same pattern for level 1: it returns early if the tab is already selected,
                // otherwise it highlights level 1 and loads the first level 1 item.
                if(tabLevel1.isSelected()){
                    return;
                }
                tabLevel3.setSelected(false);
                tabLevel2.setSelected(false);
                tabLevel1.setSelected(true);

                tabLevel3.setTextColor(getResources().getColor(R.color.colorNewBlack));
                tabLevel2.setTextColor(getResources().getColor(R.color.colorNewBlack));
                tabLevel1.setTextColor(getResources().getColor(R.color.colorNewPrimary));

                underlineLevel3.setVisibility(View.INVISIBLE);
                underlineLevel2.setVisibility(View.INVISIBLE);
                underlineLevel1.setVisibility(View.VISIBLE);

                ratingLevel3.setStarColor(getResources().getColor(R.color.colorNewBlack));
                ratingLevel2.setStarColor(getResources().getColor(R.color.colorNewBlack));
                ratingLevel1.setStarColor(getResources().getColor(R.color.colorNewPrimary));
                //加载pdf
                webpageUrl = "";
                filePath = "";
                for(PeiyouData data : pdfDataList){
                    if(data.getLevel() == PeiyouData.LEVEL_1){
                        loadPdf(data.getBookPath());
                        break;
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pdf);

        titleView = findViewById(R.id.tv_pdf_title);
        pdfView = findViewById(R.id.pdfview);
        tabLevel3 = findViewById(R.id.tab_level_3);
        tabLevel2 = findViewById(R.id.tab_level_2);
        tabLevel1 = findViewById(R.id.tab_level_1);
        underlineLevel3 = findViewById(R.id.tv_underline_3);
        underlineLevel2 = findViewById(R.id.tv_underline_2);
        underlineLevel1 = findViewById(R.id.tv_underline_1);
        tabBar = findViewById(R.id.linearLayout2);
        ratingLevel3 = findViewById(R.id.rating_3);
        ratingLevel2 = findViewById(R.id.rating_2);
        ratingLevel1 = findViewById(R.id.rating_1);
        // The stars are set not clickable, so they only show the level and do not take input.
        ratingLevel3.setClickable(false);
        ratingLevel2.setClickable(false);
        ratingLevel1.setClickable(false);

        sharePanel = findViewById(R.id.tv_wxpay);
        subject = getIntent().getStringExtra("pdf_subject");
        pdfDataList = getIntent().getParcelableArrayListExtra("pdf_view_data");

        // A missing extra counts as 1, so the share panel is shown unless the caller passes
        // another value.
        int student = getIntent().getIntExtra("pdf_student",1);
        if(student == 1){
            sharePanel.setVisibility(View.VISIBLE);
        }else{
            sharePanel.setVisibility(View.GONE);
        }

        // The subject is compared with the localized subject names; a known subject gets its own
        // title, any other text is shown as given, and an empty subject leaves the layout's title.
        if(!TextUtils.isEmpty(subject)){
            if(subject.equals(this.getString(R.string.subject_math))){
                titleView.setText(this.getString(R.string.house_pdf_title_math));
            }else if(subject.equals(this.getString(R.string.subject_english))){
                titleView.setText(this.getString(R.string.house_pdf_title_english));
            }else if(subject.equals(this.getString(R.string.subject_physics))){
                titleView.setText(this.getString(R.string.house_pdf_title_physic));
            }else {
                titleView.setText(subject);
            }
        }

        // A null or empty list hides the tabs and uses the intent type as the PDF path; if that is
        // empty too, nothing is loaded.
        if(pdfDataList == null || pdfDataList.size() <= 0){
            tabBar.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(getIntent().getType())){
                loadPdf(getIntent().getType());
            }
        }else {
            // A single item is loaded directly without a tab bar, whatever its level.
            if(pdfDataList.size() < 2){
                loadPdf(pdfDataList.get(0).getBookPath());
                tabBar.setVisibility(View.GONE);
            }else {
                tabBar.setVisibility(View.VISIBLE);
                // Fires the click handler the layout gives this row. With doClick as that handler,
                // no tab is selected yet, so the level 3 branch runs fully and loads its PDF.
                findViewById(R.id.lay_level_3).performClick();
            }
        }


    }





}
