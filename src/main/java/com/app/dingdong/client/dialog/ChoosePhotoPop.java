/*
 * Runs the avatar picker as a PopupWindow that closes on every click. The camera branch makes a
 * fresh cache file, shares it through FileProvider and starts the capture for a result. The
 * gallery branch starts an image pick for a result, and the default branch opens a second popup
 * with a grid of icons. The host receives both results in onActivityResult, while the grid's
 * clicks go straight to the listener given to the constructor. The five-argument showAtLocation
 * must be used, because it records the anchor that the second popup needs.
 */
package com.app.dingdong.client.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.dingdong.client.R;
import com.app.dingdong.client.constant.IDDConstants;

import java.io.File;

/**
 * Bottom popup to change the avatar: take a photo (result on the host as request 50, the photo at
 * getUri()), pick from the gallery (request 100, the Uri in the result data) or choose one of the
 * eight default icons (a second popup, getDefaultIconPop(), whose item clicks go to the host's
 * listener; the host dismisses it).
 */
public class ChoosePhotoPop extends PopupWindow implements View.OnClickListener {

    /**
     * The host compares its requestCode against these two values in onActivityResult to tell a
     * camera result from a gallery result.
     */
    public static final int REQUEST_CAMERA = 50;
    public static final int REQUEST_GALLERY = 100;

    private final Activity mActivity;
    private final int[] mIcons;
    private final AdapterView.OnItemClickListener mDefaultIconListener;
    private final View mDefaultView;
    private final View mDefaultLine;
    private PopupWindow mDefaultIconPop;
    /**
     * Anchor of the last five-argument show. The default-icon popup is shown on it, so it stays
     * null until that overload has run.
     */
    private View mParent;
    /**
     * Set only by takePhoto(), just before the camera starts; it is null until the first photo
     * attempt.
     */
    private Uri mUri;

    /**
     * versionForClient 1 offers the employer icons, otherwise the job-seeker icons.
     */
    public ChoosePhotoPop(Activity activity, int versionForClient, AdapterView.OnItemClickListener defaultIconListener) {
        // The last argument, true, makes the popup focusable so it takes key events and the back
        // key closes it.
        super(LayoutInflater.from(activity).inflate(R.layout.dd_pop_choose_photo, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mIcons = versionForClient == 1 ? IDDConstants.DEFAULT_ICON_BOSS : IDDConstants.DEFAULT_ICON_CATTLE;
        mDefaultIconListener = defaultIconListener;
        // Older Android versions need a background drawable before setOutsideTouchable will
        // dismiss the popup on an outside touch; a transparent one keeps the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        view.findViewById(R.id.dd_pop_camera).setOnClickListener(this);
        view.findViewById(R.id.dd_pop_album).setOnClickListener(this);
        view.findViewById(R.id.dd_pop_cancel).setOnClickListener(this);
        mDefaultView = view.findViewById(R.id.dd_pop_default);
        mDefaultLine = view.findViewById(R.id.dd_pop_default_line);
        mDefaultView.setOnClickListener(this);
    }

    /**
     * showDefaultIcons decides whether the default-icon row is offered.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, boolean showDefaultIcons) {
        mParent = parent;
        // The row and its divider are hidden or shown together, so no stray line is left when
        // default icons are not offered.
        mDefaultView.setVisibility(showDefaultIcons ? View.VISIBLE : View.GONE);
        mDefaultLine.setVisibility(showDefaultIcons ? View.VISIBLE : View.GONE);
        showAtLocation(parent, gravity, x, y);
    }

    /**
     * Where the camera writes the last photo.
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Built on the first call and cached, so later calls return the same popup with the same
     * adapter and listener. The listener gets the grid position, and getItemAtPosition on the grid
     * yields that icon's resource id.
     */
    public PopupWindow getDefaultIconPop() {
        if (mDefaultIconPop == null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dd_pop_default_icon, null);
            GridView grid = (GridView) view.findViewById(R.id.dd_pop_icon_grid);
            grid.setAdapter(new IconAdapter());
            grid.setOnItemClickListener(mDefaultIconListener);
            mDefaultIconPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mDefaultIconPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDefaultIconPop.setOutsideTouchable(true);
        }
        return mDefaultIconPop;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the cancel view needs no branch of its own: a click on it only
        // closes the popup.
        dismiss();
        int id = v.getId();
        if (id == R.id.dd_pop_camera) {
            takePhoto();
        } else if (id == R.id.dd_pop_album) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mActivity.startActivityForResult(intent, REQUEST_GALLERY);
        } else if (id == R.id.dd_pop_default) {
            // Opens the icon grid at the bottom of the anchor's window, using the anchor saved by
            // the five-argument showAtLocation.
            getDefaultIconPop().showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        }
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, startActivityForResult would throw, so the
        // user gets a short toast instead and mUri keeps its earlier value.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            Toast.makeText(mActivity, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdirs returns false when the folder already exists; the result is ignored because only
        // the folder being there matters.
        File dir = new File(mActivity.getCacheDir(), "camera");
        dir.mkdirs();
        // The millisecond timestamp gives each shot its own file name, so a new shot never
        // overwrites an earlier file the host may still be reading.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a provider declared by the app whose paths cover cache/camera;
        // otherwise getUriForFile throws IllegalArgumentException.
        mUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // These grants let the camera app write to the content Uri, which it could not open
        // without them.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mIcons.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable resource id boxed as an Integer, which is what a click listener
            // gets from getItemAtPosition.
            return mIcons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one; only new cells get the 64dp height
            // and fit-center scaling.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                        mActivity.getResources().getDisplayMetrics());
                imageView = new ImageView(mActivity);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            imageView.setImageResource(mIcons[position]);
            return imageView;
        }
    }
}
