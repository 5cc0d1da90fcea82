/*
 * Lets the user pick a destination folder from a list and returns the choice to the caller. The
 * folder list comes from the "folders" intent extra, or from a FolderLoadTask when that extra is
 * absent. showFolders puts a root entry (cfid -1) at the top and preselects the folder saved in
 * FolderCache for the current account. OK returns the selected folder as a FolderInfo in the
 * result intent, and saves its id only if the selection moved.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderInfoConverter;
import com.elnoren.mobile.resource.FolderLoadTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.cache.FolderCache;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveResourceActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private int initialPosition;
    
    List<Resource> folders;
    FolderAdapter adapter;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// setFinishOnTouchOutside exists only from API 11; with false, touches outside the window
		// don't close it, so Cancel and OK are the ways out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_folder_layout);
        initViews();
        
        // A null extra means the caller sent no list, so the folders are fetched instead of shown
        // at once.
        folders = getIntent().getParcelableArrayListExtra("folders");
        if (folders == null) {
        	loadFolders();
        } else {
        	showFolders();
        }
    }
    
    final void showFolders() {
		// Inserting the root at index 0 shifts every passed folder down one position, and it
		// changes the list taken from the intent.
		folders.add(0, createRootFolder());
		adapter = new FolderAdapter(this, folders);
		// Kept so onClick can tell whether the user changed the selection.
		initialPosition = findCurrentFolderPosition();
		adapter.setSelectedPosition(initialPosition);
		listView.setAdapter(adapter);
	}
    
    private Resource createRootFolder() {
    	Resource folder = new Resource();
    	// -1 is also the "nothing saved" default in findCurrentFolderPosition, which then falls
    	// back to position 0, the root.
    	folder.setCfid(-1L);
    	try {
			JSONObject object = new JSONObject();
			object.put("cfid", -1);
			object.put("folderName", "根目录");
			folder.setContent(object.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return folder;
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		listView.setOnItemClickListener(new FolderItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			finish();
		} else if (v.getId() == R.id.btnOk) {
			// OK does nothing until showFolders has run and the adapter exists.
			if (adapter == null) {
				return;
			}
			FolderInfo folder = FolderInfoConverter.toFolderInfo(folders.get(adapter.getSelectedPosition()));
			// Example: opened with position 3 selected and OK pressed on 3 again, nothing is
			// saved.
			if (initialPosition != adapter.getSelectedPosition()) {
				FolderCache.saveFolderId(this, getUserId(this), folder.getCfid());
			}
			Intent intent = new Intent();
			intent.putExtra("folder", folder);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
    
    private void loadFolders() {
    	FolderLoadTask task = new FolderLoadTask(MoveResourceActivity.this);
		task.setOnLoadListener(new FolderLoadListener(this));
		task.execute(new Long[]{0L});
	}
    
    private int findCurrentFolderPosition() {
    	// A saved id of -1, or one that matches no listed folder, yields 0, the root entry.
    	long cfid = FolderCache.getFolderId(this, getUserId(this), -1L);
    	if (cfid != -1) {
    		for (int i = 0; i < folders.size(); i++) {
    			Resource folder = folders.get(i);
    			if (FolderInfoConverter.toFolderInfo(folder).getCfid() == cfid) {
    				return i;
    			}
    		}
    	}
    	return 0;
    }
    
    private String getUserId(Context context) {
    	return AccountManager.getInstance(context).getAccount().getId();
    }
}
