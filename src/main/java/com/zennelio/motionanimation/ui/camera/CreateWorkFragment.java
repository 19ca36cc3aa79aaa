package com.zennelio.motionanimation.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennelio.base.util.DateUtils;
import com.zennelio.motionanimation.R;
import com.zennelio.motionanimation.bean.LocalProduct;
import com.zennelio.motionanimation.database.ProductDaoImple;

/**
 * 拍摄: names a new work (default "我的定格动画"), creates its folder and row, and opens the
 * working screen on it.
 */
public class CreateWorkFragment extends Fragment {

	private EditText title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_creatework, container, false);
		title = (EditText) v.findViewById(R.id.editText1);
		ImageView create = (ImageView) v.findViewById(R.id.edit_dialog_username_ok);
		create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addProduct();
			}
		});
		return v;
	}

	private void addProduct() {
		LocalProduct info = new LocalProduct();
		String name = title.getText().toString();
		info.title = name.equals("") ? "我的定格动画" : name;
		info.date = DateUtils.getDate();
		info.upLoad = 0;
		// The folder name is the creation time, from year to second.
		info.productFolderName = DateUtils.getDate("yyyyMMddHHmmss");
		long id = new ProductDaoImple(getActivity()).addProduct(info);

		Intent intent = new Intent(getActivity(), WorkingActivity.class);
		intent.putExtra("productFolder", info.productFolderName);
		intent.putExtra("id", id);
		startActivity(intent);
		// WorkingActivity starts Home again when it closes.
		getActivity().finish();
	}
}
