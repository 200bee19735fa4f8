/*
 * Fetches the whole response body of a URL as raw bytes, as a UTF-8 string, or as a string in a
 * named encoding, using three methods that share the same read loop. Each method sets 5000 ms
 * connect and read timeouts and returns null on any failure instead of partial data.
 */
package com.dralevo.gx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

//网络链接类，用于获取服务器上的页面内容
public class Weburl {
	
	//读取网页的HTML内容并以字节数组返回
	public byte[] fetchDataDetail(String urlPath) {
		URL url = null;
		URLConnection uc = null;
		InputStream is = null;
		try {
			url = new URL(urlPath);
			uc = url.openConnection();
			if (uc == null) {
				return (null);
			}
			uc.setConnectTimeout(5000);
			uc.setReadTimeout(5000);
			byte[] buf = new byte[2048];
			int length = -1;
			ByteArrayOutputStream dos = new ByteArrayOutputStream();
			boolean failed = false;
			try {
				is = uc.getInputStream();
				// read returns -1 only at end of stream, so every chunk, including a short last
				// one, is appended before the loop ends.
				while ((length = is.read(buf)) >= 0) {
					dos.write(buf, 0, length);
				}
			} catch (Exception e) {
				// A read error only sets the flag. The finally block still closes the streams, and
				// the flag check after it turns the partial buffer into a null result.
				failed = true;
			} finally {
				try {
					is.close();
					dos.close();
				} catch (Exception e) {
				}
			}
			// 读取出错时返回null，不返回只读到一部分的内容
			if (failed) {
				return (null);
			}
			return dos.toByteArray();
		} catch (Exception e) {
		}
		return null;
	}

	//读取网页的HTML内容并以utf-8字符串返回
	public String getDataDetail(String urlPath) {
		URL url = null;
		URLConnection uc = null;
		InputStream is = null;
		try {
			url = new URL(urlPath);
			uc = url.openConnection();
			if (uc == null) {
				return (null);
			}
			uc.setConnectTimeout(5000);
			uc.setReadTimeout(5000);
			byte[] buf = new byte[2048];
			int length = -1;
			ByteArrayOutputStream dos = new ByteArrayOutputStream();
			boolean failed = false;
			try {
				is = uc.getInputStream();
				while ((length = is.read(buf)) >= 0) {
					dos.write(buf, 0, length);
				}
			} catch (Exception e) {
				failed = true;
			} finally {
				try {
					is.close();
					dos.close();
				} catch (Exception e) {
				}
			}
			// 读取出错时返回null，不返回只读到一部分的内容
			if (failed) {
				return (null);
			}
			// Decodes the whole buffer as UTF-8. An exception from any earlier step, including a
			// malformed URL, lands in the outer catch and returns null.
			return new String(dos.toByteArray(),"utf-8");
		} catch (Exception e) {
		}
		return null;
	}
	
	//读取网页的HTML内容并以指定编码的字符串返回
	public String getDataDetail(String urlPath,String encode) {
		URL url = null;
		URLConnection uc = null;
		InputStream is = null;
		try {
			url = new URL(urlPath);
			uc = url.openConnection();
			if (uc == null) {
				return (null);
			}
			uc.setConnectTimeout(5000);
			uc.setReadTimeout(5000);
			byte[] buf = new byte[2048];
			int length = -1;
			ByteArrayOutputStream dos = new ByteArrayOutputStream();
			boolean failed = false;
			try {
				is = uc.getInputStream();
				while ((length = is.read(buf)) >= 0) {
					dos.write(buf, 0, length);
				}
			} catch (Exception e) {
				failed = true;
			} finally {
				try {
					is.close();
					dos.close();
				} catch (Exception e) {
				}
			}
			// 读取出错时返回null，不返回只读到一部分的内容
			if (failed) {
				return (null);
			}
			// An unsupported encode name throws here and, like any other failure, yields null.
			return new String(dos.toByteArray(),encode);
		} catch (Exception e) {
		}
		return null;
	}
}
