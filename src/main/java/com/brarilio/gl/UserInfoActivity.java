/*
 * Shows the signed-in user's HD avatar and name from UserSession, and binds the portrait row, the
 * name row and the logout button to their listeners. Results come back through onActivityResult by
 * request code. Code 0 carries a picked image, whose file path is sent to SetHeadPortraitActivity
 * under code 1. Code 1 deletes the local portrait copy and reloads the avatar, and code 2 reloads
 * the name.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.UpdateDownloader;

import java.io.File;

public class UserInfoActivity extends Activity {

    private RelativeLayout portraitLayout;
    private RelativeLayout nameLayout;
    private ImageView portraitView;
    private TextView nameView;
    private TextView titleView;
    private Button logoutButton;
    /**
     * Failed avatar loads show the light grey color, and loaded images are cached in memory.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnFail(R.color.light_grey).cacheInMemory(true).build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        portraitView = (ImageView) findViewById(R.id.iv_user_info_portrait);
        portraitLayout = (RelativeLayout) findViewById(R.id.rl_user_info_portrait);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_user_info_name);
        nameView = (TextView) findViewById(R.id.tv_user_info_name);
        logoutButton=(Button) findViewById(R.id.btn_log_out);
        // The avatar and name are read once here; onActivityResult refreshes them after codes 1
        // and 2.
        ImageLoaderHolder.getImageLoader(this).displayImage(UserSession.getInstance().getAvatarHd(this),portraitView,displayOptions);
        nameView.setText(UserSession.getInstance().getUserName(this));	
        titleView = (TextView) findViewById(R.id.text_title_bar);
        titleView.setText(getResources().getString(R.string.user));
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        b.b(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        b.a(this);
    }

    private void bindListeners() {
    	portraitLayout.setOnClickListener(new PortraitClickListener(this));
    	nameLayout.setOnClickListener(new UserInfoNickNameClickListener(this));
    	logoutButton.setOnClickListener(new LogoutClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 are handled whether or not data is null; only code 0 needs the returned
		// intent.
		if(requestCode==1){
			// The local copy is named by the hashCode of the large avatar URL, which may be
			// negative, giving a file name that starts with a minus sign.
			String path=	UpdateDownloader.getSdCardPath()+File.separator+"BrariLio/GongLueJingLing"+File.separator+"avatar"
					+ "/portrait/"+UserSession.getInstance().getAvatarLarge(this).hashCode();
		    File file=new File(path);
		    if(file.exists()){
		    	file.delete();
		    }
			// After the deletion, the HD avatar is loaded again from UserSession.
			ImageLoaderHolder.getImageLoader(this).displayImage(UserSession.getInstance().getAvatarHd(this),portraitView,displayOptions);
		}
		if(requestCode==2)
		nameView.setText(UserSession.getInstance().getUserName(this));
		if(data!=null){
	        if(requestCode==0){
	                //获取图片路径  
	                Uri uri = data.getData();  
	                // Only the DATA column is requested, because it holds the image's file path.
	                String[] filePathColumns = {MediaStore.Images.Media.DATA};  
	                Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);  
	                // A provider may give no cursor, no row or no path column; then the pick is dropped.
	                if (cursor == null) return;
	                if (!cursor.moveToFirst() || cursor.getColumnIndex(filePathColumns[0]) < 0) {
	                	cursor.close();
	                	return;
	                }
	                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);  
	                // picturePath may be null when the row stores no path, and it is passed on
	                // unchanged.
	                String picturePath = cursor.getString(columnIndex);  
	                cursor.close();
	                Intent intent=new Intent(UserInfoActivity.this, SetHeadPortraitActivity.class);
        			intent.putExtra("picturepath", picturePath);
        			// Code 1 returns control to the branch above, which refreshes the portrait.
        			startActivityForResult(intent, 1);
	            }
	        }
	
	}
    
}
