/*
 * The camera and gallery paths both end in showImage, which sets publicpath and publicfilename;
 * the close button clears them again, and publish sends whatever values they hold at that moment.
 * publish checks the input, builds the form map and passes it, along with the attachment path, to
 * the UploadUtil singleton, with this activity as its listener. The result comes back through
 * onUploadDone. publish chooses the success text tishi so that onUploadDone can show it without
 * knowing whether the post was a question or a reply.
 */
package www.gcplus.union.com.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import www.gcplus.union.R;
import www.gcplus.union.com.app.main.RealPathFromUriUtils;
import www.gcplus.union.com.app.net.http_util.url_tag.UrlUtil;
import www.gcplus.union.com.app.util.FileUtil;
import www.gcplus.union.com.app.util.LogUtil;
import www.gcplus.union.com.app.util.NetUtils;
import www.gcplus.union.com.app.util.UploadUtil;
import www.gcplus.union.com.app.util.UploadUtil.OnUploadProcessListener;
import www.gcplus.union.com.app.util.UserManage;

/**
 * 提问 / 回复界面（activity_ask）：输入内容，可附一张图片（拍照或相册），发布时和 ShowOfficeActivity
 * 的提问框一样通过 UploadUtil 提交到 UrlUtil.getAskurl。文档 id 和被回复的问题 id 取自 extra
 * "fileid"、"questionid"（没有 questionid 时为提问）。
 */
public class AskActivity extends Activity implements OnClickListener, OnUploadProcessListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera result from a gallery one.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO = 2;

    private EditText asktext;
    private ImageView image_show;
    private LinearLayout imagell;
    private String fileid;
    private String questionId;
    /**
     * Attachment name and path are null when no image is attached. showImage sets them together
     * and the close button clears them together, so they always change as a pair.
     */
    private String publicfilename = null;
    private String publicpath = null;
    /**
     * Toast text for a successful upload; it stays empty until publish picks it.
     */
    private String tishi = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        fileid = getIntent().getStringExtra("fileid");
        // This value later decides the mode: non-null means a reply, null means a new question.
        questionId = getIntent().getStringExtra("questionid");
        asktext = (EditText) findViewById(R.id.asktext);
        image_show = (ImageView) findViewById(R.id.image_show);
        imagell = (LinearLayout) findViewById(R.id.image_ll);
        findViewById(R.id.publish).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.getlocation).setOnClickListener(this);
        findViewById(R.id.closeimage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish:
                publish();
                break;
            case R.id.camera:
                // The plain capture intent has no output file, so the camera returns only a small
                // bitmap in the extras under "data", which onActivityResult saves itself.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                break;
            case R.id.photo:
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
                break;
            case R.id.getlocation:
                startActivity(new Intent(this, CurrentPositionActivity.class));
                break;
            case R.id.closeimage:
                // Hiding the preview and clearing both fields drops the attachment from the next
                // publish; a file already written to the cache is not deleted here.
                imagell.setVisibility(View.GONE);
                publicfilename = null;
                publicpath = null;
                break;
            default:
                break;
        }
    }

    /**
     * 发布：内容不能为空，需要网络
     */
    private void publish() {
        String scontent = asktext.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces passes.
        if (scontent.equals("")) {
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetUtils.isOpenNetwork(this)) {
            Toast.makeText(this, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("accid", UserManage.getInstance().getUserInfo(this).getAccid());
        map.put("fileid", fileid);
        // Example: opened with questionid "42", the map gets a questionid key and the toast will
        // read 回复成功. Without it, no questionid key is sent and the toast reads 提问成功.
        if (questionId != null) {
            tishi = "回复成功";
            map.put("questionid", questionId);
        } else {
            tishi = "提问成功";
        }
        map.put("scontent", scontent);
        map.put("sfilename", publicfilename);
        map.put("token", "");
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The listener is registered before uploadFile so that the result reaches this activity's
        // onUploadDone.
        uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态
        uploadUtil.uploadFile(publicpath, "sfile", UrlUtil.getAskurl(this), map);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker returns here and leaves any earlier attachment in place.
        if (resultCode != RESULT_OK || data == null) {
            return; // 没有拍照或选图
        }
        // The extras are checked before reading "data" because a camera app may return an intent
        // without them.
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            // 相机返回的缩略图存为 jpg 后作为附件
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap == null) {
                return;
            }
            String name = DateFormat.format("yyyyMMdd_hhmmss", System.currentTimeMillis()) + ".jpg";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The thumbnail is encoded as JPEG at quality 100, and FileUtil.getFile writes the
            // bytes under the cache directory's AskImage folder with the time-based name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            try {
                File file = FileUtil.getFile(bytes.toByteArray(),
                        new File(getCacheDir(), "AskImage").getPath(), name);
                showImage(file.getPath(), bitmap);
            } catch (IOException e) {
                LogUtil.e("AskActivity", e.toString());
            }
        } else if (requestCode == REQUEST_PHOTO) {
            // The gallery returns a Uri; RealPathFromUriUtils turns it into a file path, and a
            // null path leaves the attachment unchanged.
            String path = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
            if (path != null) {
                showImage(path, FileUtil.getimage(path));
            }
        }
    }

    /**
     * Records the attachment and shows its preview; the file name sent to the server is the last
     * segment of path.
     */
    private void showImage(String path, Bitmap bitmap) {
        publicpath = path;
        publicfilename = new File(path).getName();
        image_show.setImageBitmap(bitmap);
        imagell.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadDone(int responseCode, String response) {
        LogUtil.w("AskActivity", response);
        // On success the toast shows tishi and the screen closes. Otherwise the raw response text
        // is shown and the screen stays open so the user can try again.
        if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
            Toast.makeText(this, tishi, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Progress callbacks are left empty, so no upload progress is shown.
     */
    @Override
    public void initUpload(int fileSize) {
    }

    @Override
    public void onUploadProcess(int uploadSize) {
    }
}
