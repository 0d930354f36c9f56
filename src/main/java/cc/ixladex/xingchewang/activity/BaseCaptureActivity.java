/*
 * Runs a photo flow for subclasses. showPhotoDialog opens a two-entry chooser: the first entry
 * starts the camera and the second a gallery picker, and onActivityResult routes each result by
 * request code into cropImage. The crop activity writes to a new file, and its result hands that
 * file's path to the subclass's onPhotoTaked; if the crop activity cannot be started, the
 * uncropped image goes there instead. CapturePhotoFile and CropPhotoFile carry the state between
 * these asynchronous steps, and any result other than RESULT_OK ends the flow without a callback.
 */
package cc.ixladex.xingchewang.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.ixladex.xingchewang.R;
import cc.ixladex.xingchewang.utils.ImageTool;

import java.io.File;
import java.util.UUID;

/**
 * 
 * 处理照相和从文件中取图片 然后处理裁剪
 * 
 */
public abstract class BaseCaptureActivity extends MyFragmentActivity {
    private String TAG = "BaseAbActivity";

    /**
     * Distinct request codes let onActivityResult tell camera, gallery and crop results apart.
     */
    protected static final int PHOTO_CROP = 3022;
    protected static final int PHOTO_PICKED_WITH_DATA = 3021;
    protected static final int CAMERA_WITH_DATA = 3023;

    /**
     * Set in onCreate to the app's external cache directory; the temporary capture and every crop
     * output are written here.
     */
    protected File PHOTO_DIR = null;
    /**
     * Input to the crop step. It starts as the camera output file and is replaced by the gallery
     * file's path when a picked image has one, until the dialog opens again.
     */
    protected File CapturePhotoFile;// 所照的相片临时文件名
    /**
     * Points to a new UUID-named file for each crop, so earlier results are not overwritten. It is
     * read only after the crop activity reports success.
     */
    protected File CropPhotoFile;// 裁剪完毕的相片文件名

    /**
     * Created once in onCreate, opened by showPhotoDialog, and dismissed after either choice or in
     * finish.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PHOTO_DIR = getExternalCacheDir();
        CapturePhotoFile = new File(PHOTO_DIR, "tmp_capture.jpg");
        dialog = new Dialog(this, R.style.choose_dialog);
        LinearLayout dialogv = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_image_selector, null);

        // Actions are bound by child position, not by id: child 0 of dialog_image_selector takes a
        // photo and child 1 picks one, so reordering the layout swaps them.
        TextView tv1 = (TextView) dialogv.getChildAt(0);
        tv1.setOnClickListener((View view) -> {
            takePhoto();
            dialog.dismiss();
        });

        TextView tv2 = (TextView) dialogv.getChildAt(1);
        tv2.setOnClickListener((View view) -> {
            pickPhoto();
            dialog.dismiss();
        });

        dialog.setContentView(dialogv);

    }

    public void showPhotoDialog() {
        // Resetting here keeps the camera from writing over a gallery file that an earlier pick
        // left in CapturePhotoFile.
        CapturePhotoFile = new File(PHOTO_DIR, "tmp_capture.jpg");
        dialog.show();
    }

    /**
     * 选择相册
     */
    protected void pickPhoto() {
        try {
            Intent target = new Intent(Intent.ACTION_GET_CONTENT, null);
            target.setType("image/*");
            startActivityForResult(target, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用照相机从相机取图片
     * 
     */
    protected void takePhoto() {
        try {
            // EXTRA_OUTPUT makes the camera write the full image to CapturePhotoFile, so the
            // CAMERA_WITH_DATA branch reads that file and never the returned intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(CapturePhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            Toast.makeText(this, "没有找到系统相机程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through untouched, so the flow stops without calling
        // onPhotoTaked.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:// 来自相机的图片
                    cropImage();
                    break;

                case PHOTO_PICKED_WITH_DATA:// 来自相册的图片，只取他的路径
                    Uri currentImageUri = data.getData();
                    String currentFilePath = getPath(currentImageUri);
                    // A URI without a file path is first copied into CapturePhotoFile. The
                    // Handler, created here on the main thread, runs the crop there once ImageTool
                    // sends it a message, and only if the copy exists.
                    if (null == currentFilePath
                            || currentFilePath.length() == 0) {
                        Log.i(TAG, "图片不在存储卡中！！！！》》》》》》》》》》》》》》");
                        // 这里必须生成一个图片文件作为crop后图片,
                        // 因为不能拿一个不存在文件用来做输出，所以要把他生成图片保存到cache文件下
                        ImageTool.saveToFile(this, currentImageUri,
                                CapturePhotoFile, new Handler(
                                        new Handler.Callback() {
                                            @Override
                                            public boolean handleMessage(
                                                    Message msg) {
                                                if (CapturePhotoFile.exists()) {
                                                    cropImage();
                                                }
                                                return true;
                                            }
                                        }));
                    } else {
                        // The gallery file itself becomes the crop input, while the crop output
                        // goes to a separate file.
                        CapturePhotoFile = new File(currentFilePath);
                        if (CapturePhotoFile.exists()) {
                            cropImage();
                        }
                    }
                    break;

                case PHOTO_CROP:// 来自裁剪后的图片
                    // Only a crop output that actually exists on disk is delivered.
                    if (null != CropPhotoFile && CropPhotoFile.exists()) {
                        String cropPhotoPath = CropPhotoFile.getAbsolutePath();
                        Log.i("i", "裁剪后得到的图片的路径是 = " + cropPhotoPath);
                        // 处理
                        onPhotoTaked(cropPhotoPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 解析照片本地路径
     */
    public String getPath(Uri uri) {
        String path = null;
        // Only URIs with an authority are looked up in MediaStore; others return null and take the
        // copy path. No cursor, no DATA column, no row or a null DATA value also return null.
        if (uri.getAuthority() != null && uri.getAuthority().length() != 0) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            int column_index = cursor == null ? -1 : cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // Only the first row of the cursor is read.
            if (column_index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column_index);
            }
        }
        return path;
    }

    /**
     * 裁剪图片方法实现
     */

    public void cropImage() {
        Log.i(TAG, ">>>>>>>>>>>>>\n裁剪图片\n>>>>>>>>>>>>>>>>");
        try {
            // return-data false asks the crop activity to write its result to the EXTRA_OUTPUT
            // file rather than return a bitmap in the intent.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(CapturePhotoFile), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", false);
            CropPhotoFile = new File(PHOTO_DIR, UUID.randomUUID() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(CropPhotoFile));
            startActivityForResult(intent, PHOTO_CROP);
        } catch (Exception e) {
            // Reached when the crop activity cannot be started; the uncropped capture is delivered
            // instead, if its file exists.
            e.printStackTrace();
            if (CapturePhotoFile.exists()) {
                String photoPath = CapturePhotoFile.getAbsolutePath();
                Log.i("i", "获取的图片的路径是 = " + photoPath);
                // 处理
                onPhotoTaked(photoPath);
            }
        }
    }

    /**
     * 对得到的图片进行处理者来处理
     * 
     * @param photoPath
     *            原图文件名
     */
    protected abstract void onPhotoTaked(String photoPath);

    @Override
    public void finish() {
        // Dismissing here keeps a still-open dialog from outliving the activity's window.
        super.finish();

        dialog.dismiss();
    }

}
