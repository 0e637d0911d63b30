// Stand-in for GalleryFinal's picker screens (cn.finalteam.galleryfinal.PhotoSelectActivity): lists the image
// files of the device's picture folders to tick, or takes a photo with the camera app.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoSelectActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    private static final int TAKE_PHOTO = 1;
    private final List<File> mFiles = new ArrayList<File>();
    private File mCameraFile;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
            if (capture.resolveActivity(getPackageManager()) == null) {
                fail("相机不可用");
                return;
            }
            startActivityForResult(capture, TAKE_PHOTO);
            return;
        }
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Files are listed only by name, in a plain multiple-choice list sorted newest first,
        // unlike GalleryFinal's picker, which shows photo thumbnails through its configured image
        // loader.
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhotoInfo> picked = new ArrayList<PhotoInfo>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                int max = GalleryFinal.sFunctionConfig == null ? Integer.MAX_VALUE : GalleryFinal.sFunctionConfig.mMaxSize;
                // Extra ticks past the maximum are dropped silently when Done is pressed, whereas
                // GalleryFinal's picker refuses a tick beyond the maximum at the moment it is made
                // and shows a notice.
                for (int i = 0; i < mFiles.size() && picked.size() < max; i++) {
                    if (checked.get(i)) {
                        picked.add(new PhotoInfo(mFiles.get(i).getAbsolutePath()));
                    }
                }
                if (!picked.isEmpty() && GalleryFinal.sCallback != null) {
                    GalleryFinal.sCallback.onHanlderSuccess(GalleryFinal.sRequestCode, picked);
                }
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mFiles.add(file);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && mCameraFile.length() > 0) {
            List<PhotoInfo> taken = new ArrayList<PhotoInfo>();
            taken.add(new PhotoInfo(mCameraFile.getAbsolutePath()));
            if (GalleryFinal.sCallback != null) {
                GalleryFinal.sCallback.onHanlderSuccess(GalleryFinal.sRequestCode, taken);
            }
        }
        finish();
    }

    private void fail(String message) {
        if (GalleryFinal.sCallback != null) {
            GalleryFinal.sCallback.onHanlderFailure(GalleryFinal.sRequestCode, message);
        }
        finish();
    }
}
