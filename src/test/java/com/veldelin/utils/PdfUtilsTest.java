/*
 * Writes a 4096-byte file that starts with a PDF header and fills the rest from a seeded Random,
 * so it is the same every run. One copy is encrypted in place with ASEncrypt and one is left
 * plain, and both are registered as downloads. PdfUtils.pdfDecode is then checked on each copy.
 * The encrypted download must open as a restored copy while the file on disk stays encrypted. The
 * plain one must open from its own path.
 */
package com.veldelin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldelin.activity.PDFActivity;
import com.veldelin.app.AppContext;
import com.veldelin.download.DownloadDao;
import com.veldelin.entity.DownloadItem;
import com.veldelin.entity.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded lesson PDF opens in PDFActivity, an encrypted download (ASEncrypt) restored to the PDF first. */
@RunWith(RobolectricTestRunner.class)
public class PdfUtilsTest {

    @Test
    public void anEncryptedDownloadOpensRestoredAndAPlainOneAsItIs() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.userInfo = new UserInfo();
        app.userInfo.accountid = 7;
        byte[] pdf = new byte[4096];
        new Random(3).nextBytes(pdf);
        // Overwrites the first 9 bytes, the length of "%PDF-1.4\n", with the header.
        System.arraycopy("%PDF-1.4\n".getBytes("UTF-8"), 0, pdf, 0, 9);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "video");
        dir.mkdirs();
        // The names are the item ids that pdfDecode receives below.
        File encrypted = new File(dir, "40021"), plain = new File(dir, "40022");
        Files.write(encrypted.toPath(), pdf);
        ASEncrypt.FileEncrypt(encrypted.getPath(), 'a');
        Files.write(plain.toPath(), pdf);
        // The two rows differ in file, id, title and one boolean, which is true for the encrypted
        // file.
        new DownloadDao(app).addCoursewareInfo(Arrays.asList(
                new DownloadItem(7, 1001, 40021, "第一讲", 4096, 4096, 4, 3002, encrypted.getPath(), 1L, 5, 1, true, 0, 0),
                new DownloadItem(7, 1001, 40022, "第二讲", 4096, 4096, 4, 3002, plain.getPath(), 1L, 5, 1, false, 0, 0)));
        // pdfDecode starts PDFActivity from an activity, so a started one is built here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PdfUtils.pdfDecode(activity, encrypted.getPath(), 40021, app, "第一讲");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("第一讲", open.getStringExtra("title"));
        // pdfPath points to a file whose bytes equal the original PDF.
        assertArrayEquals(pdf, Files.readAllBytes(new File(open.getStringExtra("pdfPath")).toPath()));
        // The download itself is still encrypted after opening.
        assertFalse(Arrays.equals(pdf, Files.readAllBytes(encrypted.toPath())));

        PdfUtils.pdfDecode(activity, plain.getPath(), 40022, app, "第二讲");
        // The plain file opens from its own path, with no restored copy.
        assertEquals(plain.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("pdfPath"));
    }
}
