/*
 * Compresses one image per call with the Luban library into an app-private cache folder and
 * reports the outcome through LubanListener. checkFilesDirOK creates that folder or clears the
 * files left in it, and both compress methods write their output there. Each call builds its own
 * Luban request with a 100 KB threshold and a filter that skips GIF and empty paths, and hands
 * results back only through the listener.
 */
package com.valvinia.manager;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valvinia.app.LangduApplication;
import com.valvinia.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LubanManager {

	private static final String TAG = "LubanManager";
	
	private static LubanManager mInstance;
	
	/**
	 * Computed when the class loads, so LangduApplication.getInstance() must already return the
	 * application before LubanManager is first used.
	 */
	private static final String FILES_TARGET_PATH = LangduApplication.getInstance().getFilesDir().getAbsolutePath()+"/imagesCatch/";
	
	public static LubanManager getInstance(){
		if(mInstance==null){
			mInstance = new LubanManager();
		}
		return mInstance;
	}
	
	/**
	 * 检测压缩文件夹是否存在
	 */
	public void checkFilesDirOK(){
		final File targetDir = new File(FILES_TARGET_PATH);
		if(!targetDir.exists()){
			Log.e(TAG, "mkdirs");
			targetDir.mkdirs();
		}else{
			File[] files = targetDir.listFiles();
			if(files!=null&&files.length>0){
				for(File file:files){
					if(file!=null&&file.exists()){
						file.delete();
					}
				}
			}
		}
	}
	
	/**
	 * 执行图片压缩
	 */
	public void excuteCompress(String path,final String fileName,final LubanListener listener){
		List<String> data = new ArrayList<String>();
		data.add(path);
		Luban.with(LangduApplication.getInstance())
        .load(data)
        .ignoreBy(100)                                  // 不压缩的阈值，单位为K
        .setTargetDir(FILES_TARGET_PATH)                        // 缓存压缩图片路径
        .filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                // This parameter shadows the method's path; returning false keeps empty and .gif
                // paths out of compression.
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));      // 以gif结尾的不压缩
            }
        })
        .setCompressListener(new OnCompressListener() { //设置回调
        	
            @Override
            public void onStart() {
                // 压缩开始前调用
            	LogUtils.e(TAG, "excuteCompress() onStart  ");
            	if(listener!=null){
            		listener.onCompressImageStart();
            	}
            }
            
            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
            	LogUtils.e(TAG, "excuteCompress() onSuccess path="+file.getAbsolutePath());
            	if(listener!=null&&file!=null){
            		// path here is the enclosing method's source path, not the compressed file.
            		listener.onCompressImageSuccess(path, file.getAbsolutePath(),fileName);
            	}
            }
            
            @Override
            public void onError(Throwable e) {
            	LogUtils.e(TAG, "testluban() onError="+e.toString());
            	if(listener!=null){
            		listener.onCompressImageError(path, e.toString());
            	}
            }
            
        }).launch();
	}
	
	/**
	 * Same request for a content Uri; errors report the Uri's string form as the source path.
	 */
	public void executeCompress(Uri uri,final String fileName,final LubanListener listener){
		LogUtils.e(TAG, "excuteCompress(3) uri  ="+uri.toString());
		List<Uri> data = new ArrayList<Uri>();
		data.add(uri);
		Luban.with(LangduApplication.getInstance())
        .load(data)
        .ignoreBy(100)                                  // 不压缩的阈值，单位为K
        .setTargetDir(FILES_TARGET_PATH)                        // 缓存压缩图片路径
        .filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));      // 以gif结尾的不压缩
            }
        })
        .setCompressListener(new OnCompressListener() { //设置回调
        	
            @Override
            public void onStart() {
                // 压缩开始前调用
            	LogUtils.e(TAG, "excuteCompress(3) onStart  ");
            	if(listener!=null){
            		listener.onCompressImageStart();
            	}
            }
            
            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
            	LogUtils.e(TAG, "executeCompress(3) onSuccess path="+file.getAbsolutePath());
            }
            
            @Override
            public void onError(Throwable e) {
            	LogUtils.e(TAG, "testluban() onError="+e.toString());
            	if(listener!=null){
            		listener.onCompressImageError(uri.toString(), e.toString());
            	}
            }
            
        }).launch();
	}
	
	/**
	 * Callbacks for one compression: start first, then either success with source and output paths
	 * or error with the source and the exception text.
	 */
	public interface LubanListener{
		
		void onCompressImageSuccess(String sourcePath,String exportPath,String fileName);
		
		void onCompressImageStart();
		
		void onCompressImageError(String sourcePath,String errorMsg);
	}
}
