/*
 * Loads a whole asset text file into one trimmed string, or an empty string if reading fails.
 */
package com.meizu.flyme.app.filter;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

	/**
	 * 根据文件名，读取assets下文件
	 */
	public static String readAsset(Context cxt, String fileName) {
		StringBuilder result=new StringBuilder();
		AssetManager manager=cxt.getAssets();
		try (BufferedReader reader=new BufferedReader(new InputStreamReader(manager.open(fileName)))) {
			String line=null;
			while( (line=reader.readLine())!=null){
				// readLine drops line breaks, so lines are concatenated with no separator.
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Partial text is discarded on failure.
			result.delete(0,result.length());
		}
		
		return result.toString().trim();
	}

}
