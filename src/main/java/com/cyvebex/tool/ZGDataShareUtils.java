/*
 * Copies an app's shared-preference XML files, files-directory files and database files to a
 * per-package folder on external storage, and copies them back, with the file names supplied by an
 * IZGDataShareDataSource. saveAllDataForPackage and readDataFromSDCard each check a flag
 * ("isWriten" or "isRead") in a separate preferences file first and set it after a pass, so each
 * runs only until its flag is set. Path helpers create missing directories, and copyFile skips
 * sources that do not exist.
 */
package com.cyvebex.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 备份关键的数据文件
 *
 */
public class ZGDataShareUtils {
	
	private IZGDataShareDataSource dataSource;
	/**
	 * Preferences file holding only the two done-flags, apart from the data being copied.
	 */
	private static final String dataSharedFileName = "zgDataShare_afwoefw_asdf_92";
	
	private Activity activity;
	/**
	 * Folder under the external storage root; each package gets its own subfolder.
	 */
	private static final String pathUnderSDCard = "chartboost";
	
	public ZGDataShareUtils(Activity activity,IZGDataShareDataSource dataSource){
		this.activity = activity;
		this.dataSource = dataSource;
	}
	/**
	 * Copies internal data out to external storage; the flag is set after the loops even when
	 * copies fail, since copyFile only prints errors, so a failed pass is not run again.
	 */
	public void saveAllDataForPackage(String packageName){
		if(!isAlreadyWriten()){
			for(String name : dataSource.sharedPreferencesFileNames()){
				String from = getSharedPreferencesXmlPath(name);
				String to = getSDCardPackagePath(packageName, name);
				copyFile(from, to);
			}
			
			for(String name : dataSource.fileFileNames()){
				String from = activity.getFilesDir().getAbsolutePath() + "/" + name;
				String to = getSDCardPackagePath(packageName, name);
				copyFile(from, to);
			}
			
			for(String name : dataSource.databaseFileNames()){
				String from = getDatabaseFilepath(name);
				String to = getSDCardPackagePath(packageName, name);
				copyFile(from, to);
			}
			
			writen();
		}
	}
	/**
	 * Restores using this app's own package name, so it reads back only what was saved under that
	 * name.
	 */
	public void readDataFromSDCard(){
		if(!isAlreadyRead()){
			String packageName = activity.getPackageName();
			for(String name : dataSource.sharedPreferencesFileNames()){
				
				String from = getSDCardPackagePath(packageName,name);
				String to = getSharedPreferencesXmlPath(name);
				
				copyFile(from, to);
			}
			
			for(String name : dataSource.fileFileNames()){
				String from = getSDCardPackagePath(packageName, name);
				String to = activity.getFilesDir().getAbsolutePath() + "/" + name;
				copyFile(from, to);
			}
			
			for(String name : dataSource.databaseFileNames()){
				String from = getSDCardPackagePath(packageName, name);
				String to = getDatabaseFilepath(name);
				copyFile(from, to);
			}
			
			read();
		}
	}
	
	
	/*
	 * 
	 * private
	 */
	private String getSDCardPackagePath(String packageName,String fileName){
		// E.g. package "com.example.app" and file "prefs.xml" give <external
		// root>/chartboost/com.example.app/prefs.xml; only the directory is created here, not the
		// file.
		String result = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pathUnderSDCard + "/" + packageName;
		File file = new File(result);
		if(!file.exists()){
			file.mkdirs();
		}
		result += "/" + fileName;
		return result;
	}
	private String getSharedPreferencesXmlPath(String xmlName){
		// The parent of the files directory is the app data directory, where shared_prefs sits;
		// "settings" becomes settings.xml, while "settings.xml" is kept as is.
		String result = activity.getFilesDir().getParent() + "/shared_prefs/";
		File file = new File(result);
		if(!file.exists()){
			file.mkdirs();
		}
		result += xmlName.endsWith(".xml") ? xmlName : (xmlName + ".xml");
		return result;
	
	}
	private String getDatabaseFilepath(String fileName){
		// databases is another sibling of the files directory; the name is used unchanged.
		String result = activity.getFilesDir().getParent() + "/databases/";
		File file = new File(result);
		if(!file.exists()){
			file.mkdirs();
		}
		result += fileName;
		return result;
	
	}
	/**
	 * 复制单个文件
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 */
	private static void copyFile(String oldPath, String newPath) {
	
	   // A missing source is a silent no-op; an existing destination is overwritten; data moves in
	   // 1444-byte chunks, and any exception is printed and the method returns.
	   try {
	       File oldfile = new File(oldPath);
	       if (oldfile.exists()) { //文件存在时
	           InputStream inStream = new FileInputStream(oldPath); //读入原文件
	           FileOutputStream fs = new FileOutputStream(newPath);
	           byte[] buffer = new byte[1444];
	           int byteread = 0;
	           while ( (byteread = inStream.read(buffer)) != -1) {
	        	   fs.write(buffer, 0, byteread);
	           }
	          inStream.close();
	          fs.close();
	       }
	     } catch (Exception e) {
	     	e.printStackTrace();  
	     }

	}
	@SuppressLint("InlinedApi")
	private boolean isAlreadyWriten(){
		// A flag never written reads as false, so the first call always performs the copy.
		SharedPreferences settings = activity.getSharedPreferences(dataSharedFileName,Context.MODE_MULTI_PROCESS);
		return settings.getBoolean("isWriten", false);
	}
	@SuppressLint("InlinedApi")
	private boolean isAlreadyRead(){
		SharedPreferences settings = activity.getSharedPreferences(dataSharedFileName,Context.MODE_MULTI_PROCESS);
		return settings.getBoolean("isRead", false);
	}
	@SuppressLint("InlinedApi")
	private void writen(){
		SharedPreferences settings = activity.getSharedPreferences(dataSharedFileName,Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		// commit writes synchronously, so the flag is on disk before the method returns.
		editor.putBoolean("isWriten", true);
		editor.commit();
	}
	@SuppressLint("InlinedApi")
	private void read(){
		SharedPreferences settings = activity.getSharedPreferences(dataSharedFileName,Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isRead", true);
		editor.commit();
	}
}
