package com.cyvebex.tool;

import java.util.List;

/**
 * 作为sdk，对外数据提供类
 */
public interface IZGDataShareDataSource {
	
	// shared preferences 文件名
	public List<String> sharedPreferencesFileNames();
	
	// database 文件名
	public List<String> databaseFileNames();
	
	// file 文件名
	public List<String> fileFileNames();

}
