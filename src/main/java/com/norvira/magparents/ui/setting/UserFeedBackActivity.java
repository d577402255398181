/*
 * Collects feedback text and up to four pictures, then sends them through appAction.feedBack. The
 * add button opens a bottom popup offering the camera, which writes to file, or a gallery pick.
 * Either choice then goes to the system crop action, which writes a 150×150 JPEG to cropFile. The
 * crop result is decoded from cropFile, copied to DCIM, added to imageItem and shown in the grid.
 * Tapping a grid picture asks whether to remove it. Submit, when logged in, saves each bitmap to a
 * file and passes the files in four slots, with null for unused ones.
 */
package com.norvira.magparents.ui.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseHideKeyboardActivity;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.TDeviceUtil;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.Tools;
import com.norvira.magparents.widget.BottomPopupOption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_feed_back)
public class UserFeedBackActivity extends BaseHideKeyboardActivity {

    @ViewInject(R.id.gv_pic)
    private GridView gv_pic;
    @ViewInject(R.id.add_content)
    private EditText add_content;
    private BottomPopupOption bottomPopupOption;
    /**
     * Each map holds one "itemImage" → Bitmap entry. The list backs the grid adapter, and its size
     * enforces the four-picture limit.
     */
    private ArrayList<HashMap<String, Object>> imageItem;
    private SimpleAdapter simpleAdapter;
    /**
     * The three request codes let onActivityResult tell a gallery pick, a camera shot and a
     * finished crop apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private Uri imageUri;
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * The camera writes its full-size photo here, and startPhotoZoom later reads it back through
     * imageUri.
     */
    private File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
    public static final String IMAGE_FILE_NAME_TEMP = "faceImage_temp.jpg";
    private File cropFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME_TEMP);
    /**
     * Crop output target. setImageToView reads the picture from this Uri, not from the returned
     * Intent.
     */
    private Uri imageCropUri = Uri.fromFile(cropFile);

    /**
     * One listener is shared by every feedBack call. It shows the success string, or the
     * exception's message on error.
     */
    private SubscriberOnNextListener feedBackListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            ToastUtil.showToast(getString(R.string.feed_success));
        }

        @Override
        public void onError(NeoApiException e) {
            ToastUtil.showToast(e.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomPopupOption = new BottomPopupOption(UserFeedBackActivity.this);
        imageItem = new ArrayList<>();
        setGridViewListener();
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.feed_back), View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.btn_add_pic, R.id.button_submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_pic:
                TDeviceUtil.hideSoftKeyboard(view);
                bottomPopupOption.setItemText(getString(R.string.take_picture), getString(R.string.pic_from_album));
                bottomPopupOption.setItemColor(Color.parseColor("#2EB1FF"), Color.parseColor("#2EB1FF"));
                bottomPopupOption.setItemSize(20, 20);
                bottomPopupOption.showPopupWindow();
                // The item listener is set again on every press, after the popup is shown.
                setBottomPopupOption();
                // The popup opens first and is closed again when four pictures are already
                // present, so a fifth can never be started.
                if (imageItem.size() == 4) {
                    ToastUtil.showToast(getString(R.string.pic_is_full));
                    bottomPopupOption.dismiss();
                }
                break;
            case R.id.button_submit:
                // Only logged-in users may submit; others get the error_10017 message.
                if (CommonUtils.isLogin()) {
                    upLoadContent();
                } else {
                    ToastUtil.showToast(R.string.error_10017);
                }
                break;
        }
    }

    private void setGridViewListener() {

        gv_pic.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The tapped position is passed on so the confirm dialog removes exactly that
                // picture.
                dialog(position);
            }

        });

    }

    private void setBottomPopupOption() {
        bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Without an SD card the camera starts with no EXTRA_OUTPUT and imageUri
                        // stays unset. The camera result then only shows the no_sdc toast.
                        if (Tools.hasSdcard()) {
                            cameraIntent.putExtra("return-data", false);
                            imageUri = Uri.fromFile(file);
                            //我们要了解一下Intent中android.provider.MediaStore.EXTRA_OUTPUT为字符串output而非extra_output
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            cameraIntent.putExtra("noFaceDetection", true); // no face detection
                        }
                        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                        break;
                    case 1:
                        // ACTION_PICK on the external images collection returns the chosen
                        // picture's Uri in data.getData().
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, IMAGE_REQUEST_CODE);
                        break;
                    default:
                        break;

                }
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera branch consults resultCode; the others check for returned data.
        switch (requestCode) {
            // 如果是直接从相册获取
            case IMAGE_REQUEST_CODE:
                // Both the Intent and its Uri must exist before cropping, so a cancelled pick does
                // nothing.
                if (data != null) {
                    if (data.getData() != null) {
                        startPhotoZoom(data.getData());
                    }
                }
                break;
            // 如果是调用相机拍照时
            case CAMERA_REQUEST_CODE:
                // The photo is taken from imageUri, not the returned Intent, because EXTRA_OUTPUT
                // was set and data may be null. A cancelled camera took no photo to crop.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (Tools.hasSdcard()) {
                    startPhotoZoom(imageUri);
                } else {
                    ToastUtil.showToast(R.string.no_sdc);
                }
                break;
            // 取得裁剪后的图片
            case RESULT_REQUEST_CODE:
                // The returned Intent is only a signal that cropping finished; the image itself is
                // read from imageCropUri.
                if (data != null) {
                    setImageToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示裁剪后的图片
     */
    private void setImageToView(Intent data) {
        try {
            // Any failure is caught, including a missing file or a null bitmap that makes
            // getByteCount throw. Then the stack trace is printed, nothing is added and the popup
            // stays open.
            InputStream input = getContentResolver().openInputStream(imageCropUri);
            Bitmap photo = BitmapFactory.decodeStream(input);
            input.close();
            LogUtil.i(UserFeedBackActivity.class.getSimpleName(), photo.getByteCount() + "ByteCount--");
            // The cropped bitmap is written to DCIM before it joins the grid list.
            setPicToView(photo);
            addImage(photo);
            bottomPopupOption.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片的方法
     */
    public void startPhotoZoom(Uri uri) {
        // A null Uri is only logged; the crop Intent is still sent.
        if (uri == null) {
            LogUtil.i(UserFeedBackActivity.class.getSimpleName(), "========The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Asks for a square 1:1 crop scaled to 150×150 pixels and saved as JPEG into imageCropUri.
        // With return-data false, the bitmap is not packed into the result Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }


    private void addImage(Bitmap bitmap) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", bitmap);
        imageItem.add(map);
        // A new adapter is built on every add. SimpleAdapter itself binds only resource ids or
        // strings to an ImageView, so the binder sets Bitmaps directly and returns false to leave
        // other data to the default binding.
        simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.item_image_feed,
                new String[]{"itemImage"}, new int[]{R.id.imageView});
        simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Bitmap) {
                    ImageView imgView = (ImageView) view;
                    imgView.setImageBitmap((Bitmap) data);
                    return true;
                } else {
                    return false;
                }
            }
        });
        gv_pic.setAdapter(simpleAdapter);
        simpleAdapter.notifyDataSetChanged();

    }

    private void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.remove_pic));
        builder.setTitle(getString(R.string.tips));
        builder.setPositiveButton(getString(R.string.dialog_btn_confirm), new DialogInterface.OnClickListener() {
            //"确认"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // simpleAdapter always exists here, because the grid only has items after addImage
                // has created it.
                imageItem.remove(position);
                simpleAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
            //"取消"按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void upLoadContent() {
        ArrayList<File> images = new ArrayList<>();
        String userName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        String content = add_content.getText().toString();
        content = content.trim();
        // Each map holds one "itemImage" entry, so each picture becomes one file named after the
        // current millisecond time and its index.
        for (int i = 0; i < imageItem.size(); i++) {
            Set<Map.Entry<String, Object>> entrys = imageItem.get(i).entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                Bitmap bitmap = (Bitmap) entry.getValue();
                // getFile returns null when savePhoto gives no path, and that null is still added
                // and counted as an image.
                File file = getFile(bitmap, i);
                images.add(file);
            }
        }

        // Exactly one call fires for a count from zero to four. For example, two images fill slots
        // one and two and pass null for three and four. A count above four matches no branch and
        // sends nothing.
        if (images.size() == 0) {
            appAction.feedBack(new ProgressSubscriber<>(feedBackListener, this), null, null, null, null, userName, token, content);
            LogUtil.d("INFO--", userName + "   " + token);
        }
        if (images.size() == 1) {
            appAction.feedBack(new ProgressSubscriber<>(feedBackListener, this), images.get(0), null, null, null, userName, token, content);
        }
        if (images.size() == 2) {
            appAction.feedBack(new ProgressSubscriber<>(feedBackListener, this), images.get(0), images.get(1), null, null, userName, token, content);
        }
        if (images.size() == 3) {
            appAction.feedBack(new ProgressSubscriber<>(feedBackListener, this), images.get(0), images.get(1), images.get(2), null, userName, token, content);
        }
        if (images.size() == 4) {
            appAction.feedBack(new ProgressSubscriber<>(feedBackListener, this), images.get(0), images.get(1), images.get(2), images.get(3), userName, token, content);
        }

    }

    private File getFile(Bitmap bitmap, int index) {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录
        // The file name is the current time in milliseconds, an underscore and the index, so
        // pictures saved in the same millisecond still differ.
        String path = CommonUtils.savePhoto(bitmap, absolutePath, System.currentTimeMillis() + "_" + index);
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    private void setPicToView(Bitmap mBitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Nothing is written unless external storage is mounted.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        FileOutputStream out = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Always the same DCIM/faceImage.jpg, so each crop overwrites the previous copy.
        String fileName = file.toString() + File.separator + IMAGE_FILE_NAME;

        try {
            out = new FileOutputStream(fileName);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            // Flushing and closing sit in finally so the stream is released even when opening or
            // compressing fails.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
