/*
 * Lets the user pick a new avatar and uploads it. onCreate shows the current avatar and, on a
 * fresh start only, opens the picker dialog. The camera or gallery choice comes back through
 * onActivityResult, which gets the picture, crops it with cropSquare, shows it in ivCrop and hands
 * it to uploadAvatar. uploadAvatar writes a JPEG to the cache directory and posts it while a
 * non-cancelable progress dialog is up. The activity finishes in every outcome and sets RESULT_OK
 * only when the response has a body.
 */
package com.tortelix.live.recorder.ui.crop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.biz.api.NodeApiService;
import com.tortelix.live.recorder.biz.api.resp.UploadFileResp;
import com.tortelix.live.recorder.biz.exception.BaseCallBack;
import com.tortelix.live.recorder.util.ImageLoaderUtil;
import com.tortelix.live.recorder.util.SelectPhotoDialog;
import com.tortelix.live.recorder.widget.CustomProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Changes the avatar: SelectPhotoDialog offers the camera or the gallery, the largest centred
 * square of the chosen picture is cut out and scaled down, and the result goes to the server with
 * userUploadAvatar. Finishes with RESULT_OK once the server holds the new avatar; a cancel or a
 * failure finishes without it.
 */
public class CropImageActivity extends FragmentActivity {

    /**
     * Intent extra key for the URL of the current avatar, which is shown until a new picture
     * arrives.
     */
    private static final String AVATAR_URL = "avatar_url";
    private static final int OPEN_CAMERA_REQUESTCODE = 1;
    private static final int OPEN_GALLERY_REQUESTCODE = 2;
    /**
     * Longest side, in pixels, of an uploaded avatar.
     */
    private static final int MAX_AVATAR_SIZE = 300;

    private ImageView ivCrop;

    public static Intent getIntent(Context context, String avatarUrl) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(AVATAR_URL, avatarUrl);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A touch outside the window does not end the activity in the middle of a pick.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image);
        ivCrop = (ImageView) findViewById(R.id.iv_crop);
        ImageLoaderUtil.loadImage(ivCrop, getIntent().getStringExtra(AVATAR_URL), R.drawable.default_icon);
        // A recreated activity has already passed the picker, and the picker's result still
        // arrives in onActivityResult, so the dialog opens only on a fresh start.
        if (savedInstanceState == null) {
            showSelectPhotoDialog();
        }
    }

    private void showSelectPhotoDialog() {
        final SelectPhotoDialog dialog = new SelectPhotoDialog(this);
        dialog.setOnItemClickListener(new SelectPhotoDialog.onItemClickListener() {
            @Override
            public void onOpenCamera() {
                dialog.dismiss();
                // Without an output file the camera answers a small picture in the "data" extra.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), OPEN_CAMERA_REQUESTCODE);
            }

            @Override
            public void onOpenGallery() {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, OPEN_GALLERY_REQUESTCODE);
            }

            @Override
            public void onCancel() {
                // cancel, unlike dismiss, runs the cancel listener below, so choosing cancel
                // finishes the activity.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap picture = null;
        // Nothing is picked when the picker was backed out of, returned no intent, or gave neither
        // a thumbnail extra nor a content URI.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == OPEN_CAMERA_REQUESTCODE && data.getExtras() != null) {
                picture = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == OPEN_GALLERY_REQUESTCODE && data.getData() != null) {
                picture = decodePicture(data);
            }
        }
        // Finishing without setResult leaves the result at RESULT_CANCELED.
        if (picture == null) {
            finish();
            return;
        }
        Bitmap avatar = cropSquare(picture);
        ivCrop.setImageBitmap(avatar);
        uploadAvatar(avatar);
    }

    @Nullable
    private Bitmap decodePicture(Intent data) {
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest centred square, scaled down to at most MAX_AVATAR_SIZE pixels a side.
     */
    private Bitmap cropSquare(Bitmap picture) {
        // Example: a 640x480 picture gives side 480 and offset (80, 0) and is then scaled to
        // 300x300. A 200x300 picture gives the square at (0, 50) and is kept at 200x200.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        if (side <= MAX_AVATAR_SIZE) {
            return square;
        }
        return Bitmap.createScaledBitmap(square, MAX_AVATAR_SIZE, MAX_AVATAR_SIZE, true);
    }

    private void uploadAvatar(Bitmap avatar) {
        // The same cache file is overwritten on every upload.
        File file = new File(getCacheDir(), "avatar.jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // JPEG quality is 90 out of 100.
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // If the file cannot be written, the activity finishes without a result and nothing is
            // sent.
            finish();
            return;
        }
        final CustomProgress loadingDialog = CustomProgress.show(this, getString(R.string.wait_ing_str), false, null);
        Map<String, RequestBody> files = new HashMap<>();
        // The part name closes its own quote and adds a filename, so a header built as name="key"
        // reads name="avatar"; filename="avatar.jpg".
        files.put("avatar\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        App.apiService(NodeApiService.class).userUploadAvatar(files).enqueue(new BaseCallBack<UploadFileResp>() {
            @Override
            public void onResponse(Call<UploadFileResp> call, Response<UploadFileResp> response) {
                loadingDialog.dismiss();
                // Any body counts as success; its fields are not read.
                if (response != null && response.body() != null) {
                    setResult(RESULT_OK);
                }
                finish();
            }

            @Override
            public void onFailure(Call<UploadFileResp> call, Throwable t) {
                loadingDialog.dismiss();
                super.onFailure(call, t);
                // A failure leaves the result at RESULT_CANCELED.
                finish();
            }

            @Override
            public Context getDialogContext() {
                return CropImageActivity.this;
            }
        });
    }
}
