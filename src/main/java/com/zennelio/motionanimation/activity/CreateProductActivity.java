/*
 * Screen for creating a new work. Tapping the confirm image stores a LocalProduct with the entered
 * title (or a default when the field is blank), the current date, an upload flag of 0 and a
 * timestamp folder name. It then opens WorkingActivity with that folder name and resets
 * CameraActivity.FirstConvert and the shared WorkingActivity.list.
 */
package com.zennelio.motionanimation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.camera.CameraActivity;
import com.zennelio.motionanimation.db.DatabaseHelper;
import com.zennelio.motionanimation.db.ProductDaoImple;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.base.util.DateUtils;

public class CreateProductActivity extends Activity{

	private ImageView btnCreate;
	private Context con;
	
	private DatabaseHelper  dbHelper;
	private String productFolderName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_creatework);
    	 
    	con=this;
    
    	dbHelper=DatabaseHelper.getDatabaseHelper(getApplicationContext());
    	
    	btnCreate=(ImageView)findViewById(R.id.edit_dialog_username_ok);
    	btnCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				addProduct();
				
				// These resets run while startActivity has only queued the launch, so
				// WorkingActivity still starts with FirstConvert at 0 and an empty list.
				CameraActivity.FirstConvert = 0;
				WorkingActivity.list.clear();
				
				
			}
		});
	}

    
    
      public void addProduct(){
    	
    	EditText et=(EditText)((Activity)con).findViewById(R.id.editText1);
		
		ProductDaoImple pro= new ProductDaoImple(con);
		
		LocalProduct info=new LocalProduct();
		info.title=et.getText().toString().equals("")?"我的定格动画":et.getText().toString();
		info.date=DateUtils.getDate();
		info.upLoad=0;
		// The folder name is the current time to the second, so it is unique only for works
		// created in different seconds; it also keys the new work passed to WorkingActivity.
		info.productFolderName=DateUtils.getDate("yyyyMMddHHmmss");
		//To product Database
		pro.addProduct(info);
		productFolderName=info.productFolderName;
		
		
		Intent intent=new Intent();
		intent.setClass(CreateProductActivity.this, WorkingActivity.class);
		intent.putExtra("productFolder", info.productFolderName);
		
		startActivity(intent);
		
    
	}
	
    
    
}
