/*
 * Lets the user preview a square crop of a picture and hand it back to the caller. startActivity
 * passes the Uri and read permission. onCreate calls clip at once, which opens the stream twice
 * through decode, first for the size only and then with sampling, and keeps the result in
 * mClipped. The OK button then calls save, which relies on mClipped having been set in onCreate.
 */
package com.app.dingdong.client.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.dingdong.client.R;
import com.app.dingdong.client.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at the intent's Uri to its centred square, at most 400 px a side, and on
 * 确定 writes it as a JPEG into the cache folder and returns the file's path as extra "image"
 * with RESULT_OK.
 */
public class ClipImageActivity extends BaseActivity {

    /**
     * Upper bound of the output side in pixels, and also the floor that the sampling loop keeps
     * the decoded short side above.
     */
    private static final int MAX_SIZE = 400;

    /**
     * Set only in onCreate; when clip gives null the screen finishes before any click can reach
     * save.
     */
    private Bitmap mClipped;

    public static void startActivity(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.setData(uri);
        // Lets the started activity open a content Uri that the caller itself has permission to
        // read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_activity_clip_image);
        getTopView();
        mCenter.setText("裁剪图片");
        findViewById(R.id.dd_clip_ok).setOnClickListener(this);
        // The decoding runs on the main thread while the screen is being created.
        mClipped = clip(getIntent().getData());
        if (mClipped == null) {
            showToast("图片加载失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.dd_clip_preview)).setImageBitmap(mClipped);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.dd_clip_ok) {
            save();
        }
    }

    /**
     * Gives null for a null Uri, an I/O error or an image that cannot be decoded.
     */
    private Bitmap clip(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            // Decode at the smallest power-of-two reduction that keeps the square at least
            // MAX_SIZE a side.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            // Example: a 3000x2000 image has side 2000; 2000/2 and 2000/4 are still at least 400,
            // 2000/8 is not, so sample ends at 4 and the decode is about 750x500.
            int side = Math.min(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (side / (sample * 2) >= MAX_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap source = decode(uri, options);
            if (source == null) {
                return null;
            }
            int size = Math.min(source.getWidth(), source.getHeight());
            // Centre crop: from 750x500, size is 500, x offset (750-500)/2 = 125 and y offset 0.
            Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            // Only shrinks: a 500 square becomes 400x400, while a 300 square keeps its size.
            if (size > MAX_SIZE) {
                square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
            }
            return square;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call opens a new stream, because the bounds pass has already read the first one; the
     * stream is closed even when decoding throws.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void save() {
        // Each save writes a new file, named by the current milliseconds.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                mClipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存图片失败");
            return;
        }
        // The result is set only after the file is written; on failure the screen stays open so
        // the user can press again.
        Intent data = new Intent();
        data.putExtra("image", file.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }
}
