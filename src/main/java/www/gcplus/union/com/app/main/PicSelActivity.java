/*
 * Has no view of its own. It opens the system content picker at once and turns that picker's
 * single result into its own result before finishing, so the caller only sees this activity's
 * outcome.
 */
package www.gcplus.union.com.app.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 图片选择：打开系统的图片选择，把选中图片的文件路径放在 RESULT_PICS_ARRAY（ArrayList&lt;String&gt;）里以
 * RESULT_OK 返回；未选或取不到路径时以 RESULT_CANCELED 返回（不带数据）。
 */
public class PicSelActivity extends Activity {
    public static final String RESULT_PICS_ARRAY = "RESULT_PICS_ARRAY";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on a fresh start. After recreation the picker is already
        // open and its result still arrives here, so launching it again would open a second one.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a null uri, which getRealPathFromUri maps to null. Both a cancel
        // and an unresolvable Uri therefore end as RESULT_CANCELED.
        Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
        String path = RealPathFromUriUtils.getRealPathFromUri(this, uri);
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            // A list is used even for one path, to match the string array-list extra under
            // RESULT_PICS_ARRAY.
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PICS_ARRAY, paths));
        }
        finish();
    }
}
