/*
 * Downloads a file, unpacks it as a zip next to itself, parses the extracted file as JSON and
 * reports the outcome through a DownloadFileCallback. DownAndEctract runs the three steps in order
 * on the calling thread, blocking on network and disk; the flags DownloadSuccessSign and
 * EctractSuccessSign and the zfile field carry each step's result into the next. Each failure is
 * reported as code 500 with a step-specific message, and the downloaded zip is deleted only after
 * the JSON parses.
 */
package com.fenrinor.net;

import com.fenrinor.tools.LSLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class DownloadFileTask {
	private URL mUrl;
	private File mFile;
	private File zfile;
	private boolean DownloadSuccessSign = false;
	private boolean EctractSuccessSign = false;
	DownloadFileCallback cback;
	
    /**
     * A malformed URL leaves mUrl and mFile null, which DownAndEctract reports as a download
     * failure; otherwise mFile is the URL path's last segment inside out, so a path ending in
     * /pkg/data.zip saves to out/data.zip.
     */
    public DownloadFileTask(String url, String out, DownloadFileCallback callback) {
	
    	cback = callback;
		try {
			mUrl = new URL(url);
			LSLog.i(2,"url:"+mUrl);
			String name = new File(mUrl.getFile()).getName();
			mFile = new File(out, name);
			LSLog.i(2,"创建文件路径:"+mFile);

			LSLog.i(2,"out="+out+", name="+name+",mUrl.getFile()="+mUrl.getFile());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
    
    public void DownAndEctract() {
    	
    		if(mUrl != null)
    			DwonloadJsonFile();
    		if(DownloadSuccessSign) {
    		EctractZipFile(mFile,mFile.getParentFile().toString());
    		if(EctractSuccessSign) {
    			JSONObject obj = FileToJson();
    			if(obj != null) {
    			cback.onSuccess(200, obj);
    			mFile.delete();
    			} else {
    				cback.onError(500, "转换json失败");
    				LSLog.e(2,"newDownload转换json失败");
    			}
    		} else {
    			cback.onError(500, "解压失败");
    			LSLog.e(2,"newDownload解压失败");
    		}
    		}else {
    			cback.onError(500, "下载失败");
    			LSLog.e(2,"newDownload下载失败");
    		}
    }
    
	private void DwonloadJsonFile() {
	        BufferedInputStream in = null;
	        BufferedOutputStream out = null;
	        try {
	            URLConnection conn = mUrl.openConnection();
	                // Creates the output directory tree first, since FileOutputStream cannot
	                // create missing parents.
	                if(!mFile.getParentFile().exists())
	                    mFile.getParentFile().mkdirs();
	            //设置输入、输出流
	            int byteread;
	            byte[] buffer = new byte[1024];
	            in = new BufferedInputStream(conn.getInputStream());		//获取网络输入流
	            out = new BufferedOutputStream(new FileOutputStream(mFile));		//指定文件名称，创建一个输出流
	            while ((byteread = in.read(buffer, 0, 1024)) != -1) {
	                out.write(buffer, 0, byteread);			//写入文件
	                
	            }
	            out.flush();
				// Set only after every chunk is copied and flushed; any IOException leaves it
				// false.
				DownloadSuccessSign = true;
	        } catch (IOException e) {
	        	DownloadSuccessSign = false;
	        	LSLog.e(2, "下载文件出错");
	            e.printStackTrace();
	        }finally {
	            try {
	                if (out != null)
	                    out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            try {
	                if (in != null)
	                    in.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    
	}
	
	/**
	* 解压
	*
	* @param sZipPathFile
	*            ：需要解压缩的文件
	* @param sDestPath
	*            ：解压后文件存放的目录
	*/
	private void EctractZipFile(File sZipPathFile, String sDestPath) {
	FileInputStream fins = null;
			ZipInputStream zins = null;
	try {
	fins = new FileInputStream(sZipPathFile);
	zins = new ZipInputStream(fins);
	ZipEntry ze = null;
	String sDestCanonical = new File(sDestPath).getCanonicalPath();
	byte[] ch = new byte[16384];
	while ((ze = zins.getNextEntry()) != null) {
	// zfile is overwritten for every entry, so after the loop it names the last entry, which
	// FileToJson then reads as the JSON file.
	zfile = new File(sDestPath, ze.getName());
	// An entry whose canonical path is neither the target directory nor inside it aborts
	// extraction with an IOException, which the catch below reports as a failed extract.
	if (!zfile.getCanonicalPath().equals(sDestCanonical) && !zfile.getCanonicalPath().startsWith(sDestCanonical + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + ze.getName());
	}
	File fpath = new File(zfile.getParentFile().getPath());
	if (ze.isDirectory()) {
			if (!zfile.exists()) {
					zfile.mkdirs();
			}
			zins.closeEntry();
	} else {
	if (!fpath.exists()) {
			fpath.mkdirs();
	}
	FileOutputStream fouts = new FileOutputStream(zfile);
	try {
	int i;
	while ((i = zins.read(ch)) != -1) {
			fouts.write(ch, 0, i);
	}
	zins.closeEntry();
	} finally {
	fouts.close();
	}
	// Set after each file entry, so an archive holding only directories or no entries leaves it
	// false and is reported as an extraction failure.
	EctractSuccessSign = true;
	}
	}
	} catch (Exception e) {
	System.err.println("Extract error:" + e.getMessage());
	EctractSuccessSign = false;
	LSLog.e(2, "解压文件错误");
	} finally {
	try {
	if (fins != null)
	fins.close();
	} catch (IOException e) {
	e.printStackTrace();
	}
	try {
	if (zins != null)
	zins.close();
	} catch (IOException e) {
	e.printStackTrace();
	}
	}
	  
	}
	/**
	* get json
	*
	* @return json
	*/
	private JSONObject FileToJson() {
		JSONObject jsonStr = new JSONObject();
		String json = "";
		StringBuffer sb = new StringBuffer();
		try{
		FileInputStream fis=new FileInputStream(zfile);
		BufferedReader br=new BufferedReader(new InputStreamReader(fis));
		try {
		while((json=br.readLine())!=null){
		sb.append(json );
		}
		} finally {
		fis.close();
		br.close();
		}
		// Lines are joined without separators; text that is not a JSON object makes the
		// constructor throw, and the catch returns null.
		jsonStr = new JSONObject(sb.toString());
		if(jsonStr != null) {
			// The extracted file is removed only after it parses.
			zfile.delete();
		} else {
			return null;
		}
		} catch(Exception e){
			LSLog.e(2, "转换json文件失败");
		e.printStackTrace();
		  return null;
		}
		return jsonStr;
	
	}
}
