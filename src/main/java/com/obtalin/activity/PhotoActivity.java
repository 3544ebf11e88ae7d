/*
 * Fetches, uploads to and deletes from a photo wall shown in a four-column grid. Every operation
 * ends in a SongDataMgr2 request. Results come back through onResponse and onRequestError, which
 * use the loadingWall and uploadPending flags to tell a wall fetch from a delete. A delete edits
 * the adapter list before the server answers and keeps previousPhotos so that an error can restore
 * it. Manage mode is held in state and saved across recreation under "statep".
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.http.volley.parser.SimpleListParser;
import com.luck.picture.lib.entity.LocalMedia;
import com.obtalin.AppCacheDir;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.adapter.PhotoAdapter;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.PhotoInfo;
import com.obtalin.task.UploadPhotoTask;
import com.obtalin.template.OnUploadListener;
import com.obtalin.util.GridItemDecoration;
import com.obtalin.util.ImageUtil;
import com.obtalin.util.PhotoPickerHelper;
import com.obtalin.util.TipHelper;
import com.obtalin.util.Util;
import com.task.TaskManager;
import com.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * Photo wall of the current user: loads it, uploads picked pictures and deletes selected ones. All
 * outcomes arrive through onResponse and onRequestError.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener, PhotoAdapter.Listener, SongDataMgr2.OnLoadDataListener {
    /**
     * Values of state: 0 is the normal grid and 1 is manage mode with selection and the delete
     * button. onClick flips between them with (state + 1) % 2.
     */
    private static final int STATUS_BEGIN = 0;
    private static final int STATUS_MANAGE = 1;

    public View actionBack;
    public Button deleteButton;

    public int state;
    public String deleteText;

    public PhotoAdapter photoAdapter;
    /**
     * Copy of the adapter list taken just before a delete. onRequestError copies it back if the
     * delete fails.
     */
    public ArrayList previousPhotos;
    public TextView actionRight;
    public RecyclerView photoGrid;

    /**
     * True from the first wall request until its answer or error. Together with uploadPending it
     * lets onRequestError tell a failed wall load from a failed delete.
     */
    public boolean loadingWall;
    /**
     * Set when the last upload of a batch succeeded and the wall is being reloaded, so the next
     * onResponse shows the success tip and closes the loading dialog.
     */
    public boolean uploadPending;
    public Handler handler;

    /**
     * Set in onPreDestroy, so picker results that arrive afterwards are dropped.
     */
    public boolean destroyed2;

    // Picture helper
    public final PhotoPickListener pickListener = new PhotoPickListener();
    public AlertLoadingDialog loadingDialog;
    /**
     * Number of uploads in the current batch that have not answered yet. onResult sets it to the
     * batch size and each callback lowers it by one.
     */
    public int pendingUploads = 0;
    public final UploadCallback uploadListener = new UploadCallback();

    /**
     * Takes the pictures from the picker and shows the uploading dialog. It writes a compressed
     * copy of each picture into the .media cache directory and queues one UploadPhotoTask per
     * copy. pendingUploads ends equal to the number of pictures, so UploadCallback can tell when
     * the batch is done.
     */
    class PhotoPickListener implements PhotoPickerHelper.OnPhotoPickerCompleteListener<LocalMedia> {
        @Override
        public void onResult(ArrayList<LocalMedia> medias) {
            if (medias.isEmpty() || destroyed2) {
                return;
            }
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.uploading), false);
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(loadingDialog, "AlertLoadingDialog");
            // commitAllowingStateLoss lets the dialog be added even if the activity state was
            // already saved when the picker returned.
            ft.commitAllowingStateLoss();
            pendingUploads = 0;
            // Size passed to ImageUtil.compressImage for every picture in the batch.
            int width = 720;
            int height = 1280;
            for (LocalMedia picture : medias) {
                pendingUploads++;
                String path = picture.getRealPath();
                String ext = FileUtils.getExtension(path);
                // When the path has no extension, one is guessed from the MIME type so the cache
                // file still gets a suffix.
                if (TextUtils.isEmpty(ext)) {
                    ext = FileUtils.guessExtension(picture.getMimeType());
                }
                // The target name is the cache directory path, then the current time in
                // milliseconds, then the extension.
                String filePath = AppCacheDir.getDirPath(AppCacheDir.basePath, ".media") + System.currentTimeMillis() + "." + ext;

                // Compress and resize photo
                ImageUtil.compressImage(width, height, path, filePath);

                // The task uploads the compressed copy, not the original, with the
                // "user.uploadPhotoWall" command and the "wall" argument. Its result reaches
                // uploadListener.
                UploadPhotoTask task = new UploadPhotoTask(filePath, "user.uploadPhotoWall", "wall");
                task.listener = uploadListener;
                TaskManager.getInstance().addTask(task);
            }
        }
    }

    /**
     * Counts down finished uploads. A failed upload posts UploadFailedRunnable through handler and
     * does not reload the wall. Only a success that brings the count to zero or below sends the
     * reload. Example: with three pictures the callbacks leave 2, 1 and 0, and only the third one
     * triggers the request, and only if it succeeded.
     */
    class UploadCallback implements OnUploadListener {
        @Override
        public void onUploadResult(int resultCode, String resultDesc) {
            pendingUploads--;
            if (resultCode != 0) {
                handler.post(new UploadFailedRunnable(this, resultDesc));
            } else if (pendingUploads <= 0) {
                // Clamped so extra callbacks cannot push the count negative. uploadPending makes
                // the next onResponse show the success toast and close the dialog.
                pendingUploads = 0;
                uploadPending = true;
                SongDataMgr2.getInstance().request(new SimpleListParser(PhotoInfo.class, "list"), "user.getPhotoWall", "cmd", "user.getPhotoWall");
            }
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo);

        // A saved value restores manage mode after recreation. Without one, state keeps its
        // default of 0.
        if (savedInstanceState != null) {
            this.state = savedInstanceState.getInt("statep", STATUS_BEGIN);
        }
        deleteText = getResources().getString(R.string.delete);

        DataFilter filter = new DataFilter("user.getPhotoWall");
        // Registered before this method makes its wall request, and removed in onPreDestroy.
        SongDataMgr2.getInstance().addListener(this, filter);
        // Created here, on the thread that runs onInitContent. UploadCallback posts failure
        // handling through it.
        handler = new Handler();

        TextView mTitle = (TextView) findViewById(R.id.action_title);
        mTitle.setText(R.string.album);
        actionRight = (TextView) findViewById(R.id.action_right);
        actionRight.setVisibility(View.VISIBLE);
        actionRight.setOnClickListener(this);
        actionBack = findViewById(R.id.action_back);
        deleteButton = findViewById(R.id.photo_delete);

        photoGrid = findViewById(R.id.photo_gridview);
        // Four columns, matching the 4 given to GridItemDecoration along with an 8 dp gap.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        photoGrid.setLayoutManager(layoutManager);
        photoGrid.addItemDecoration(new GridItemDecoration(4, Util.dp2px(this, 8.0f), false, true));

        actionBack.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        photoAdapter = new PhotoAdapter(this);
        photoAdapter.selectedIds = new HashSet<>();
        // Placeholder entry for adding a photo
        photoAdapter.addPhotoItem = new PhotoInfo();
        photoAdapter.addPhotoItem.id = -110;
        photoAdapter.listener = this;
        photoAdapter.pickerListener = pickListener;
        photoGrid.setAdapter(photoAdapter);

        // Applies the restored state to the views, which also resets the selection.
        if (state == STATUS_MANAGE) {
            setManageMode(true);
        } else {
            setManageMode(false);
        }
        // Marks the first load so that an error is reported as a failed wall fetch and not as a
        // failed delete.
        loadingWall = true;
        SongDataMgr2.getInstance().request(new SimpleListParser(PhotoInfo.class, "list"), "user.getPhotoWall", "cmd", "user.getPhotoWall");
    }

    /**
     * Switches the header and grid between normal and manage mode and always clears the selection.
     * Android defines VISIBLE as 0 and INVISIBLE as 4, so the delete button always gets the
     * opposite of the back button. In manage mode back gets 4 and delete gets 4 - 4 = 0. In normal
     * mode back gets 0 and delete gets 4 - 0 = 4.
     */
    public final void setManageMode(boolean manage) {
        int visible = manage ? View.INVISIBLE : View.VISIBLE;
        actionBack.setVisibility(visible);
        deleteButton.setVisibility(View.INVISIBLE - visible);
        if (manage) {
            actionRight.setText(R.string.cancel);
            deleteButton.setText(deleteText);
        } else {
            actionRight.setText(R.string.manage);
        }
        if (photoAdapter != null) {
            photoAdapter.manageMode = manage;
            photoAdapter.selectedIds.clear();
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_right) {
            // From 0 the next value is 1 and manage mode is entered. From 1 it is 0 and manage
            // mode is left. setManageMode runs before state is updated.
            setManageMode((state + 1) % 2 == STATUS_MANAGE ? true : false);
            state = (state + 1) % 2;
        } else if (id == R.id.photo_delete) {
            // With nothing selected, only a tip is shown and nothing is sent.
            if (photoAdapter.selectedIds.size() <= 0) {
                TipHelper.showTip(R.string.chosen_no_picture, 0);
                return;
            }
            // Snapshot taken before removal so onRequestError can put the photos back if the delete
            // fails.
            previousPhotos = new ArrayList(photoAdapter.dataList);
            // Remove the selected photos and collect their ids
            JSONArray ids = new JSONArray();
            HashSet<Integer> selected = photoAdapter.selectedIds;
            for (Integer photoId : selected) {
                int position = photoAdapter.indexOfPhoto(photoId);
                // Ids no longer found in the list are skipped, so they are neither removed nor
                // sent.
                if (position != -1) {
                    photoAdapter.dataList.remove(position);
                    ids.put(photoId);
                }
            }
            // Cleared after the loop, because removing from the HashSet while iterating over it
            // would throw.
            selected.clear();
            // The list is updated before the server answers. A failure is undone in onRequestError.
            SongDataMgr2.getInstance().request(null, "user.delPhotoWall", "cmd", "user.delPhotoWall", "id", ids.toString());
            photoAdapter.notifyDataSetChanged();
            setManageMode(false);
            // Reset to normal to match the setManageMode(false) call just above.
            state = STATUS_BEGIN;
        }
    }

    @Override
    public final void onPreDestroy() {
        if (loadingDialog != null) {
            // Dismiss the upload dialog when the activity is destroyed.
            loadingDialog.dismissAllowingStateLoss();
        }
        // Picker results that arrive later check this flag and are dropped.
        destroyed2 = true;
        SongDataMgr2.getInstance().removeListener(this);
    }

    @Override
    public final void onSaveExtraState(final Bundle savedInstanceState) {
        // Read back under the same key in onInitContent.
        savedInstanceState.putInt("statep", state);
    }

    @Override
    public final void onRequestError(String name, ResponseError error) {
        // Either flag means a wall request failed. The dialog closes, both flags and the upload
        // counter reset, and the fetch-failed tip is shown. Any other error is handled as a failed
        // delete.
        if (loadingWall || uploadPending) {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
            loadingWall = false;
            uploadPending = false;
            pendingUploads = 0;
            TipHelper.showTip(R.string.get_wall_failed, Toast.LENGTH_SHORT);
        } else {
            TipHelper.showTip(R.string.delete_failed, Toast.LENGTH_SHORT);
            if (photoAdapter != null) {
                // restore the pictures removed before the failed delete
                if (previousPhotos == null) {
                    photoAdapter.dataList = new ArrayList();
                } else if (previousPhotos != photoAdapter.dataList) {
                    photoAdapter.dataList.clear();
                    photoAdapter.dataList.addAll(previousPhotos);
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onResponse(Object data, String name) {
        // Null data is ignored. Otherwise the new list replaces the adapter contents in place, so
        // the adapter keeps its own list object.
        if (data != null) {
            ArrayList photo = (ArrayList) data;
            if (photo != photoAdapter.dataList) {
                photoAdapter.dataList.clear();
                photoAdapter.dataList.addAll(photo);
            }
            photoAdapter.notifyDataSetChanged();

            // Only a reload triggered by a finished upload batch shows the success tip and closes
            // the dialog.
            if (uploadPending) {
                uploadPending = false;
                TipHelper.showTip(R.string.upload_success, Toast.LENGTH_SHORT);
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
            // Any list answer with data ends both the first load and an upload reload.
            loadingWall = false;
            uploadPending = false;

            // Show guide image to user
            if (photo.size() > 2 && Configure.getInstance().shouldShowGuide(
                    "PHOTO_TOP")) {
                // Shown only when the wall has more than two photos and Configure still allows the
                // "PHOTO_TOP" guide.
                ImageView guide = (ImageView) findViewById(R.id.guide_photo_top);
                guide.setImageResource(R.drawable.guide_photo_top);
                guide.setVisibility(View.VISIBLE);
                guide.setOnClickListener(new PhotoGuideClickListener());
            }
        }
    }
}
