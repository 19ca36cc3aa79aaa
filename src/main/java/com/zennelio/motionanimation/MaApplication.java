/*
 * Application subclass that sets the shared DxConstant.APPROOTPATH to a hidden ".DXMA" folder
 * under the SD card path when it is constructed. In onCreate it stores the installed package's
 * versionCode in the static localVersion, which CheckVersionActivity compares with serverVersion.
 */
package com.zennelio.motionanimation;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zennelio.base.util.DxConstant;
import com.zennelio.motionanimation.util.DxLog;
import com.zennelio.base.util.FileUtil;

import java.io.File;

public class MaApplication extends Application{
	public static int localVersion = 0;	// 本地的版本号
	public static int serverVersion = 12;	// 网络上的版本号
	public static String downloadDir = "dxma/";
	public static String vTag = "";
	public MaApplication()
	{
		//获取根目录下包的路径
		DxConstant.APPROOTPATH = FileUtil.getSDPath() + ".DXMA" + File.separator;
		//获取根目录下包的路径 打印以方便测试
		DxLog.d("test", DxConstant.APPROOTPATH);
		Log.i("info",DxConstant.APPROOTPATH+"=-==========================");
		
	}
	@Override
	public void onCreate() {

        super.onCreate();
        try {
        	   // 获取packagemanager的实例
	           PackageManager packageManager = getApplicationContext().getPackageManager();
	           // getPackageName()是你当前类的包名，0代表是获取版本信息
	           PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
	           // If the package lookup throws, localVersion keeps its initial 0, so the value will
	           // always compare lower than serverVersion.
	           localVersion = packInfo.versionCode;
	          
	           DxLog.d("xxx","本地版本："+localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            	e.printStackTrace();
        }
    }
}
