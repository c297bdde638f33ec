/*
 * Hosts a FileCategoryFragment created through createFragment and hands back presses and activity
 * results on to it.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Fragment;
import android.content.Intent;

import com.cyvolio.fileexplorer.BaseFragmentActivity;

public class FileCategoryActivity extends BaseFragmentActivity {
    public static final String EXTRA_FILE_CATEGORY = "file_category";
    
	FileCategoryFragment fragment;
    @Override
    protected Fragment createFragment() {
    	fragment = new FileCategoryFragment();
    	return fragment;
    }
    
    @Override
    public void onBackPressed() {
    	// Default back handling runs only when the fragment exists and its onBackPressed returns
    	// false, meaning it did not consume the press.
    	if(fragment!=null){
    		if(!fragment.onBackPressed()){
    			super.onBackPressed();
    		}
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	};
}
