// Stand-in for the image chooser screen of com.luck.picture.lib (PictureSelector): lists the image
// files under the DCIM, Pictures and Download folders of external storage, newest first; a tap marks
// or unmarks one (up to the maximum); 确定 returns them as LocalMedia, each with a compressed JPEG copy
// (longest side at most 1280 px) in the app's cache when compression was asked for.
package com.luck.picture.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Walks the DCIM, Pictures and Download folders with java.io.File on the main thread and shows
 * each image file as a row with its name and a 160 px thumbnail, decoded again on every getView.
 * Taps fill chosen in tap order, and 确定 returns the files in that order. The PictureSelector
 * library reads the device's media through MediaStore; this screen sees only files under those
 * three folders. Each result holds only the compressed path.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MAX = "max_select_num";
    static final String EXTRA_COMPRESS = "compress";
    private static final int MAX_SIDE = 1280;
    private final List<File> images = new ArrayList<>();
    private final List<File> chosen = new ArrayList<>();
    private int max;
    private TextView title;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF393A3E);
        title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setPadding(32, 32, 32, 32);
        TextView ok = new TextView(this);
        ok.setText("确定");
        ok.setTextColor(Color.WHITE);
        ok.setPadding(32, 32, 32, 32);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);
        ListView list = new ListView(this);
        adapter = new ImageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = images.get(position);
                if (chosen.contains(f)) {
                    chosen.remove(f);
                } else if (chosen.size() < max) {
                    chosen.add(f);
                } else {
                    Toast.makeText(PictureSelectorActivity.this, "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
                showCount();
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showCount();
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        load();
    }

    private void load() {
        images.clear();
        for (String dir : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS}) {
            scan(Environment.getExternalStoragePublicDirectory(dir));
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        if (images.isEmpty()) Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
        adapter.notifyDataSetChanged();
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                scan(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                images.add(f);
            }
        }
    }

    private void showCount() {
        title.setText("选择图片 (" + chosen.size() + "/" + max + ")");
    }

    private void finishWithResult() {
        boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        ArrayList<LocalMedia> result = new ArrayList<>();
        for (File f : chosen) {
            result.add(new LocalMedia(compress ? compress(f) : null));
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        finish();
    }

    /** Writes a JPEG copy no larger than MAX_SIDE into the cache; null when the file is no image. */
    private String compress(File f) {
        // The 1280 px limit and JPEG quality 80 are fixed here, where the library's compression is
        // configured by the caller. For example, a 4000×3000 photo gets inSampleSize 4, since
        // 4000/4 = 1000 ≤ 1280, and decodes at about 1000×750.
        Bitmap bitmap = decode(f, MAX_SIDE);
        if (bitmap == null) return null;
        File out = new File(getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + f.getName() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    private static Bitmap decode(File f, int maxSide) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > maxSide) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(f.getPath(), o);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(PictureSelectorActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(16, 16, 16, 16);
                ImageView thumb = new ImageView(PictureSelectorActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(160, 160));
                TextView name = new TextView(PictureSelectorActivity.this);
                name.setPadding(24, 0, 0, 0);
                row.addView(name);
            }
            File f = images.get(position);
            boolean on = chosen.contains(f);
            ((ImageView) row.getChildAt(0)).setImageBitmap(decode(f, 160));
            ((TextView) row.getChildAt(1)).setText((on ? "✔ " : "") + f.getName());
            row.setBackgroundColor(on ? 0xFFBBDEFB : Color.TRANSPARENT);
            return row;
        }
    }
}
