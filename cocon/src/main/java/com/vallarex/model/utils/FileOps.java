/*
 * File helpers that report progress on standard output and print exceptions instead of throwing
 * them. They can renumber the files of a folder tree as .flv files, stream one file into another,
 * or copy a directory repeatedly until every top-level name of the source is present in the
 * target.
 */
package com.vallarex.model.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public class FileOps {

	/**
	 * Renames every file to 1.flv, 2.flv, and so on, in listFiles order, skipping names already taken. Each subfolder is renamed
	 * recursively with its own count starting at 1.
	 */
	public static void changeFilesOfFolder(File folder){
		File[] listOfFiles = folder.listFiles();
		if(listOfFiles != null){
			int count = 1;
			for (int i = 0; i < listOfFiles.length; i++) {
				if (listOfFiles[i].isFile()) {
					File f = new File(folder.getPath() + "/" + listOfFiles[i].getName());
					File target = new File(folder.getPath() + "/" + count + ".flv");
					// Skips numbers already used by other files, but stops when the target is the
					// file itself. For example, with a.txt listed before an existing 1.flv, a.txt
					// becomes 2.flv.
					while (target.exists() && !target.getName().equals(f.getName())) {
						count ++;
						target = new File(folder.getPath() + "/" + count + ".flv");
					}
					f.renameTo(target);
					count ++;
				} else if (listOfFiles[i].isDirectory()) {
					changeFilesOfFolder(listOfFiles[i]);
				}
			}
		}else{
			System.out.println("Path without files");
		}
	}

	/**
	 * Copy the content of a file into the target file
	 * @param sourceFile - File : the source file
	 * @param targetFile - File : the target file
	 */
	public static void copyFile(File sourceFile, File targetFile){
		try{
			InputStream inStream = null;
			OutputStream outStream = null;
			inStream = new FileInputStream(sourceFile);
			outStream = new FileOutputStream(targetFile);
			byte[] buffer = new byte[1024];
			int length;
			//copy the file content in bytes 
			while ((length = inStream.read(buffer)) > 0){	    	
				outStream.write(buffer, 0, length);
			}
			inStream.close();
			outStream.close();
			System.out.println("File is copied successful!");    		
		}catch(IOException e1){
			e1.printStackTrace();
		}		
	}

	public static void copyDirFileLoop(File sourceDir, File targetDir) {
		final int MAX_ITERATIONS = 100;
		try {
			System.out.println("--------------------------------------------------------------------------------");
			System.out.println("Begin copyDirFileLoop - sourceDir:" + sourceDir + " => targetDir!" + targetDir);
			boolean everythingOk = false;
			// Up to 100 attempts with a 2-second pause after each failed check, about 200 seconds
			// at most. The end message is printed only on success.
			for(int i = 0; i < MAX_ITERATIONS; i++) {
				FileUtils.copyDirectory(sourceDir, targetDir);
				everythingOk = isAllModelDirContentIntoTargetDir(sourceDir, targetDir);
				if(everythingOk) {
					break;
				} else {
					System.out.println("try to copyDirFileLoop:" + i + "/" + MAX_ITERATIONS + " | sourceDir:" + sourceDir + " => targetDir:" + targetDir);
					Thread.sleep(2000);
				}
			}
			if(everythingOk) {
				System.out.println("End copyDirFileLoop - everything is ok");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the top-level source names that also appear in the target listing; file contents and
	 * subfolder contents are not compared. An empty source gives 0 == 0 and so returns true.
	 */
	public static boolean isAllModelDirContentIntoTargetDir(File modelDir, File targetDir) {
		String[] modelList = modelDir.list();
		String[] targetList = targetDir.list();
		int ml = modelList.length;
		int tl = targetList.length;
		int nb = 0;

		if(ml > 0) {
			for(int m = 0; m < ml; m ++) {
				for(int t = 0; t < tl; t ++) {
					if(modelList[m] != null && targetList[t] != null) {
						if(modelList[m].equals(targetList[t])) {
							nb ++;
						}
					}
				}
			}
		}

		if(nb == ml) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs the renumbering on a fixed local folder.
	 */
	public static void main(String[] argv) throws IOException {
		String path = "c:/tmp/aa";
		File folder = new File(path);
		changeFilesOfFolder(folder);
	}
}
