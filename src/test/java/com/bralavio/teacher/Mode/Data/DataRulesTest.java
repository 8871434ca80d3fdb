package com.bralavio.teacher.Mode.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralavio.teacher.Base.BaseActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the stored models and the screen stack that logout and the upload service rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Test
    public void N20_finishAllActivityClosesEveryOpenScreen() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AtyContainer.getInstance().finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void N07_photoServicePicksOnlyRecentPicturesNotYetUploaded() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // The start of yesterday, as PhotoService computes it.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        long startTime = cal.getTimeInMillis() - android.text.format.DateUtils.DAY_IN_MILLIS;
        savePicture("/sdcard/a.jpg", "TEACHER_PIC", startTime + 1000);
        savePicture("/sdcard/old.jpg", "TEACHER_PIC", startTime - 1000);
        savePicture("/sdcard/other.jpg", "STUDENT_PIC", startTime + 1000);

        List<LocalUploadPicData> datas = DataSupport.where("type = ? and isUpload != ? and picFrom = ? and createTime >= ?", "HOMEWORK", "1", "TEACHER_PIC", String.valueOf(startTime)).find(LocalUploadPicData.class);
        assertEquals(1, datas.size());
        LocalUploadPicData found = datas.get(0);
        assertEquals("/sdcard/a.jpg", found.getFileLocalPath());
        assertEquals(startTime + 1000, found.getCreateTime());
        assertEquals("v-1", found.getVipId());

        // Once marked uploaded, the same row is updated and no longer picked.
        found.setIsUpload(1);
        assertTrue(found.save());
        assertEquals(0, DataSupport.where("type = ? and isUpload != ? and picFrom = ? and createTime >= ?", "HOMEWORK", "1", "TEACHER_PIC", String.valueOf(startTime)).find(LocalUploadPicData.class).size());
        assertEquals(3, DataSupport.where("type = ?", "HOMEWORK").find(LocalUploadPicData.class).size());
    }

    private static void savePicture(String path, String picFrom, long createTime) {
        LocalUploadPicData data = new LocalUploadPicData();
        data.setType("HOMEWORK");
        data.setVipId("v-1");
        data.setFileLocalPath(path);
        data.setPicFrom(picFrom);
        data.setCreateTime(createTime);
        assertTrue(data.save());
    }
}
