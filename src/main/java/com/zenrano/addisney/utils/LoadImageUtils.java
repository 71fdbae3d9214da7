/*
 * Shows network images in views through a file cache keyed by a name derived from each image's
 * address. Most display methods build the cache directory first, on external storage when it is
 * mounted and under the download cache directory otherwise, then turn the address into a file
 * name. A non-empty cached file is decoded straight away. A missing one starts a
 * LoadImageAsyncTask whose callback writes the downloaded bitmap as JPEG and decodes it back from
 * disk before using it. Decoding subsamples by file size through loadFileBack or loadFileBackBig,
 * and checkSizeCache and clearCache empty a cache directory; the class keeps no fields, so all
 * shared state lives on disk.
 */
package com.zenrano.addisney.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zenrano.addisney.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LoadImageUtils {
	/**
	 * 为列表中指定位置的ImageView设置图片（优先读取本地缓存）
	 * @param pathFileName
	 * @param position
	 * @param imageView
	 * @param picsName
	 */
	public static void setImageViewsList(String pathFileName, int position, final ImageView imageView,List<String> picsName) {
		// Both directories are created here if absent, even though only one of them is used below,
		// as chosen by isSDCardAvailable.
		String myDirPath = LoadImageUtils.getDirectory(pathFileName);
		String myCachePath = LoadImageUtils.getDirectoryToCache(pathFileName);

        String imageUrl = picsName.get(position);
        // A recycled row's view is tagged with its new address, so an older download shows no
        // image in it.
        imageView.setTag(imageUrl);
        // 如果imageUrl中的图片已在缓存中
		String localPathFileName = imageUrl.substring(imageUrl.indexOf("/", 8) + 1);
		// The substring above searches for a slash from index 8, past the scheme's two slashes, so
		// it cuts everything up to the first slash after the host; removing ?, /, & and = then
		// flattens the rest, so a remaining path img/x.jpg?w=1 becomes the file name imgx.jpgw1,
		// and addresses differing only in those characters or in host share one cache file.
		String filename = localPathFileName.replaceAll("[?/&=]", "");
		
		File f=null;
		// The directory is picked again on each call, so a change in storage state between calls
		// moves lookups to the other directory.
		if (isSDCardAvailable()) {
			f = new File(myDirPath + filename);
		}else {
			f = new File(myCachePath + filename);
		}
        // A zero-length file counts as a miss and is downloaded again.
        if (f.exists() && f.length() > 0) {
        	Bitmap bmp=LoadImageUtils.loadFileBack(f, true);
        	imageView.setScaleType(ScaleType.FIT_XY);
        	imageView.setImageBitmap(bmp);
        }else{
        	if (imageUrl == "")
                return;
            // 新线程下载图片
        	LoadImageAsyncTask task = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {
				@Override
				public void beforeImageLoad() {
					// The error drawable is set as the image itself, and afterImageLoad replaces
					// it only when a bitmap arrives and the tag still matches.
					imageView.setImageResource(R.drawable.addisney_error_n);
				}
				@Override
				public void afterImageLoad(Bitmap bmp) {
		            try {
		                if (bmp != null) {
			        		File f2=null;
			        		if (isSDCardAvailable()) {
			        			f2=new File(myDirPath+filename);
							}else {
								f2=new File(myCachePath+filename);
							}
		                    // The download is saved as JPEG at quality 100, overwriting any file
		                    // of that name, and then decoded again from disk so the shown bitmap
		                    // gets the same size-based subsampling as a cache hit.
		                    FileOutputStream fos = new FileOutputStream(f2);
		                    bmp.compress(CompressFormat.JPEG, 100, fos);
		                    fos.close();
		                    
		    		        // The tag test comes after the write, so even when the row now shows
		    		        // another address the file stays cached for later.
		    		        if (f2.exists() && f2.length() > 0 && imageUrl.equals(imageView.getTag())) {
		    		        	Bitmap bmp2=LoadImageUtils.loadFileBack(f2, true);
		    		        	imageView.setScaleType(ScaleType.FIT_XY);
		    		        	imageView.setImageBitmap(bmp2);
		    		        }
		                }
		            } catch (Exception e) {
		                // A write or decode failure is only printed; the view keeps whatever it
		                // showed before.
		                e.printStackTrace();
		            }
				}
			});
        	task.execute(imageUrl);
        }
	}
	
	
	
	/**
	 * 加载图片尺寸自适应屏幕宽度，并按比例缩放
	 * @param bm
	 * @param newWidth
	 */
	public static Bitmap scaleWidBalanceImg(Bitmap bm, int newWidth) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		// 计算缩放比例 
		float scaleWidth = ((float) newWidth) / width; 
		float newHeight=scaleWidth*height;
		
		// 取得想要缩放得的matrix参数 
		Matrix matrix = new Matrix(); 
		// The width-based scale is dropped when it would make the result taller than 4000 pixels,
		// and the height is then scaled to exactly 4000: for 500x1000 and newWidth 1080, scale
		// 2.16 gives 1080x2160; for 500x2000, newHeight 4320 exceeds the cap, so scale 2 gives
		// 1000x4000, narrower than requested.
		if (newHeight > 4000) {
			float scaleHeight = 4000f / height;
			matrix.postScale(scaleHeight, scaleHeight);
		}else {
			matrix.postScale(scaleWidth, scaleWidth); 
		}
		// 得到新的图片 
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
	
	/**
	 * 设置iamgeview显示图片
	 * @param pathFileName
	 * @param view
	 * @param iconPath
	 */
	public static String setImageViewContent(String pathFileName, final ImageView view, String iconPath,boolean size) {
		// Returns the cache file path at once, whether or not the file exists yet; on a miss it is
		// filled in only after the background download. view may be null, in which case the method
		// only caches the image.
		String myDirPath = LoadImageUtils.getDirectory(pathFileName);
		String myCachePath = LoadImageUtils.getDirectoryToCache(pathFileName);
		
		String localPathFileName = iconPath.substring(iconPath.indexOf("/", 8) + 1);
		String iconname = localPathFileName.replaceAll("[?/&=]", "");
		
		File f = null;
		if (isSDCardAvailable()) {
			f=new File(myDirPath+iconname);
		}else {
			f=new File(myCachePath+iconname);
		}
		if (f.exists() && f.length() > 0) {
			Bitmap bp;
			// size selects loadFileBackBig, whose thresholds subsample far less, so large images
			// keep more of their pixels.
			if (size) {
				bp=LoadImageUtils.loadFileBackBig(f, true);
			}else {
				bp=LoadImageUtils.loadFileBack(f, true);
			}
	        if (view!=null) {
	        	view.setScaleType(ScaleType.FIT_XY);
	        	view.setImageBitmap(bp);
			}
		} else {
            if (iconPath == "")
                return null;
            
            // 新线程下载图片
            LoadImageAsyncTask task = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {
				
				@Override
				public void beforeImageLoad() {
		        	if (view!=null) {
		        		// Unlike the list variant, the placeholder goes to the background, so the
		        		// downloaded image later draws over it rather than replacing it.
		        		view.setBackgroundResource(R.drawable.addisney_error_n);
					}
				}
				@Override
				public void afterImageLoad(Bitmap bmp) {
		            try {
		                if (bmp != null) {
			        		File f2=null;
			        		if (isSDCardAvailable()) {
			        			f2=new File(myDirPath+iconname);
							}else {
								f2=new File(myCachePath+iconname);
							}
		                    FileOutputStream fos = new FileOutputStream(f2);
		                    bmp.compress(CompressFormat.JPEG, 100, fos);
		                    fos.close();
		                    
		                    if (f2.exists() && f2.length() > 0) {
		                    	Bitmap bp2;
		        				if (size) {
		        					bp2=LoadImageUtils.loadFileBackBig(f2, true);
								}else {
		        					bp2=LoadImageUtils.loadFileBack(f2, true);
								}
			    		        if (view!=null) {
			    		        	view.setScaleType(ScaleType.FIT_XY);
			    		        	view.setImageBitmap(bp2);
			                    }
			    		            
		    		        }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			});
        	task.execute(iconPath);
		}
		return f.getAbsolutePath();
	}
	
	
	
	
	
	/**
	 * 处理图片
	 * @param pathFileName	缓存文件夹
	 * @param view
	 * @param iconPath	图片路径
	 * @return
	 */
	public static String dealWithImage(Bitmap bmp,String pathFileName, final ImageView view, String iconPath,boolean size){
		// Stores a bitmap the caller already has under the name derived from iconPath, always
		// overwriting any cached copy, then decodes it back and sets it as the view's background;
		// with a null bmp no file is chosen and null is returned.
		String myDirPath=LoadImageUtils.getDirectory(pathFileName);
		String myCachePath = LoadImageUtils.getDirectoryToCache(pathFileName);

        //获取图片名称
		String localPathFileName = iconPath.substring(iconPath.indexOf("/", 8) + 1);
		//获取缓存路径
		String iconname = localPathFileName.replaceAll("[?/&=]", "");
		
		File f2=null;
		try {
			if (bmp!=null) {
        		if (isSDCardAvailable()) {
        			f2=new File(myDirPath+iconname);
				}else {
					f2=new File(myCachePath+iconname);
				}
		        FileOutputStream fos=new FileOutputStream(f2);
		        bmp.compress(CompressFormat.JPEG, 100, fos);
		        fos.close();
		        
		        if (f2.exists() && f2.length() > 0) {
		        	Bitmap bp2;
					if (size) {
						 bp2=LoadImageUtils.loadFileBackBig(f2, true);
					}else {
						 bp2=LoadImageUtils.loadFileBack(f2, true);
					}
		        	// As a background drawable the bitmap stretches to the view's bounds and the
		        	// scale type plays no part.
		        	view.setBackgroundDrawable(new BitmapDrawable(bp2));
		        }
		        		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f2 == null ? null : f2.getAbsolutePath();
	}
	
	
	/**
	 * 从指定路径获取图片
	 * @param path
	 * @param sCookie
	 * @return
	 */
    public static Bitmap loadImageFromNet(String path,String sCookie) {
        // Reads the whole response body into memory and decodes it; any exception, or a body that
        // does not decode as an image, leaves the result null.
        byte[] result;
        Bitmap bitmap = null;
        try {
			URL url = new URL(path);
			LogUtil.e("NetUtil", url.toString());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// The Cookie header is sent only for a non-empty cookie string.
			if (sCookie != null && sCookie.length() > 0)
			    conn.setRequestProperty("Cookie", sCookie);
			// Only the connect timeout is set, to 5000 ms; reading the body uses the connection's
			// default read timeout.
			conn.setConnectTimeout(5000);
			InputStream is = conn.getInputStream();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1)
			    baos.write(buffer, 0, len);
			baos.close();
			is.close();
			result = baos.toByteArray();
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
        	// A sample size of 1 decodes every pixel, unlike the file loaders below.
        	opts.inSampleSize = 1;

			bitmap=BitmapFactory.decodeByteArray(result, 0, result.length, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * 清除相应位置的图片缓存
     * @param pathFileName 
     */
	public static void checkSizeCache(String pathFileName) {
		// 缓存大小
		int mCacheSize = 350;
		// 1G的大小
		long gigaByte = 1 * 1024 * 1024 * 1024;
		// 获取指定位置的缓存磁盘空间的大小
		if (isSDCardAvailable()) {
			// Sums the sizes of the entries directly inside the directory without descending into
			// subfolders, and empties it through clearCache only when the total exceeds mCacheSize
			// gigabytes, that is 350 times 1073741824 bytes; nothing happens when external storage
			// is not mounted.
			String catchPath=getDirectory(pathFileName);
			File cachePath = new File(catchPath);
			// 存放所有的文件
			File files[] = cachePath.listFiles();
			// 默认大小为0
			long total = 0;
			for (File file : files) {
				total += file.length();
			}
			
			long temp = gigaByte * mCacheSize;
			// 判断是否已经超过了用户指定的磁盘空间的大小
			if (total > temp) {
				clearCache(pathFileName);
			}
		}
	}
    
    /**
	 * 清除相应的图片缓存
	 */
	public static void clearCache(String filename) {
		// Works only on the external-storage directory; the download-cache directory used when no
		// card is mounted is never cleared here. filename is the folder name passed to
		// getDirectory, and the path matches that one apart from the trailing separator.
		if (isSDCardAvailable()) {
			String extStorageDirectory = Environment.getExternalStorageDirectory()
					.toString();
			String myDirPath=extStorageDirectory+"/"+filename+"/imagecache";
			File fileList = new File(myDirPath);		
			File[] entries = fileList.listFiles();
			if (entries==null||entries.length==0) {
				return;
			}else {
				for (File file : entries) {
					// Only direct entries are deleted, the result of delete is ignored, and a
					// non-empty subfolder would stay.
					file.delete();
				}
				LogUtil.e("LoadImageToViewUtils",
						"已清除缓存:"+myDirPath);
			}
		}
	}
    
 // 根据url地址 转换成 本地地址
 	private String convertUrlToFileName(String urls) {
 		// Strips the plain http scheme, turns slashes and colons into dots and replaces every jpg
 		// or png, wherever it appears, with dat, so host:80/a/b.png becomes host.80.a.b.dat; the
 		// cache methods of this class derive their file names differently.
 		String url = urls;
 		url = url.replace("http://", "");
 		url = url.replace("/", ".");
 		url = url.replace(":", ".");
 		url = url.replace("jpg", "dat");
 		url = url.replace("png", "dat");
 		return url;
 	}
	
	
 	/**
 	 * 把指定路径图片设置成布局的背景图
 	 * @param pathFileName
 	 * @param view
 	 * @param iconPath
 	 */
	public static void setViewContent(String pathFileName, final View view,String iconPath) {
		
		// Same flow as setImageViewContent but for any View, showing the image as its background
		// and always decoding through loadFileBack. view must be non-null, since the hit path and
		// both callbacks use it without a check.
		String myDirPath=LoadImageUtils.getDirectory(pathFileName);
		String myCachePath = LoadImageUtils.getDirectoryToCache(pathFileName);
		
		String localPathFileName = iconPath.substring(iconPath.indexOf("/", 8) + 1);
		//获取缓存路径
		String iconname = localPathFileName.replaceAll("[?/&=]", "");
		
		File f=null;
		if (isSDCardAvailable()) {
			f=new File(myDirPath+iconname);
		}else {
			f=new File(myCachePath+iconname);
		}
        if (f.exists() && f.length() > 0) {
                Bitmap bp=LoadImageUtils.loadFileBack(f, true);
                BitmapDrawable bpD=new BitmapDrawable(bp);
                view.setBackgroundDrawable(bpD);
        } else {
            if (iconPath == "")
                return;
            
            // 新线程下载图片
            LoadImageAsyncTask task = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {
				
				@Override
				public void beforeImageLoad() {
					view.setBackgroundResource(R.drawable.addisney_error_n);
				}
				@Override
				public void afterImageLoad(Bitmap bmp) {
		            try {
		                if (bmp != null) {
			        		File f2=null;
			        		if (isSDCardAvailable()) {
			        			f2=new File(myDirPath+iconname);
							}else {
								f2=new File(myCachePath+iconname);
							}
		                    FileOutputStream fos = new FileOutputStream(f2);
		                    bmp.compress(CompressFormat.JPEG, 100, fos);
		                    fos.close();
		                    
		                    
    		                if (f2.exists() && f2.length() > 0) {
    		                	Bitmap bp2=LoadImageUtils.loadFileBack(f2, true);
    		                	BitmapDrawable bpD=new BitmapDrawable(bp2);
			                    view.setBackgroundDrawable(bpD);
    		                }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			});
        	task.execute(iconPath);
		}
	}
	
	

	
	/**
	 * 加载图片
	 * @param pathFileName	缓存地址
	 * @param iconPath		图片地址
	 * @return
	 */
	public static String loadImageView(String pathFileName, String iconPath,boolean size) {
		// Caches an image without showing it and returns the cache path at once; on a hit the file
		// is decoded and the bitmap dropped.
		String myDirPath = LoadImageUtils.getDirectory(pathFileName);
		String myCachePath = LoadImageUtils.getDirectoryToCache(pathFileName);
		
		// The name comes from the last path segment only, so img/x.jpg?w=1 maps to x.jpgw1 rather
		// than the imgx.jpgw1 the display methods use, and the same address is cached under two
		// names depending on the caller.
		String sub=iconPath.substring(iconPath.lastIndexOf("/")+1);
		String iconname = sub.replaceAll("[?/&=]", "");
		File f=null;
		if (isSDCardAvailable()) {
			f=new File(myDirPath+iconname);
		}else {
			f=new File(myCachePath+iconname);
		}
        if (f.exists() && f.length() > 0) {
        	if (size) {
        		 LoadImageUtils.loadFileBackBig(f, true);    
			}else {
				 LoadImageUtils.loadFileBack(f, true);  
			}
        } else {
            if (iconPath == "")
                return null;
            
            // 新线程下载图片
            LoadImageAsyncTask task = new LoadImageAsyncTask(new LoadImageAsyncTask.LoadImageCallback() {
				
				@Override
				public void beforeImageLoad() {
					
				}
				@Override
				public void afterImageLoad(Bitmap bmp) {
		            try {
		                if (bmp != null) {
			        		File f2=null;
			        		if (isSDCardAvailable()) {
			        			f2=new File(myDirPath+iconname);
							}else {
								f2=new File(myCachePath+iconname);
							}
		                    FileOutputStream fos = new FileOutputStream(f2);
		                    bmp.compress(CompressFormat.JPEG, 100, fos);
		                    fos.close();
		                    
		                    
		                    if (f2.exists() && f2.length() > 0) {
		                    	if (size) {
		               			 Bitmap bp2= LoadImageUtils.loadFileBackBig(f2, true);    
		           				}else {
		           			     Bitmap bp2= LoadImageUtils.loadFileBack(f2, true);  
		           				}
		    		        }
		                }
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			});
        	task.execute(iconPath);
        }
        
		return f.getAbsolutePath();
	}

	/**
	 * 指定路径保存图片
	 * @param pathFileName
	 * @param iconname
	 * @param bmp
	 * @return
	 */
	public static String saveImageToFile(String pathFileName,  String iconname, Bitmap bmp,boolean size) {
		// iconname is used as given, with no name derivation. bmp is written only when no
		// non-empty file of that name exists yet, so an existing file is kept and bmp ignored; the
		// path is returned either way.
		String myDirPath=LoadImageUtils.getDirectory(pathFileName);
		String myCachePath = LoadImageUtils.getDirectoryToCache(pathFileName);
		
		File f=null;
		if (isSDCardAvailable()) {
			f=new File(myDirPath+iconname);
		}else {
			f=new File(myCachePath+iconname);
		}
        if (f.exists() && f.length() > 0) {
        	if (size) {
        		 LoadImageUtils.loadFileBackBig(f, true);    
			}else {
				 LoadImageUtils.loadFileBack(f, true);  
			}
        	
        } else {
            if (iconname == "")
                return null;
            
            try {
            	if (bmp!=null) {
	        		File f2=null;
	        		if (isSDCardAvailable()) {
	        			f2=new File(myDirPath+iconname);
					}else {
						f2=new File(myCachePath+iconname);
					}
	                FileOutputStream fos = new FileOutputStream(f2);
	                bmp.compress(CompressFormat.JPEG, 100, fos);
	                fos.close();
	                
                    // The decoded bitmap is not kept; only the stored file and the returned path
                    // remain.
                    if (f2.exists() && f2.length() > 0) {
                    	if (size) {
						 	LoadImageUtils.loadFileBackBig(f2, true);    
           				}else {
       					 	LoadImageUtils.loadFileBack(f2, true);  
           				}
	                }
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
        
		return f.getAbsolutePath();
	}

	
	/**
	 * Builds external storage, then filename, then imagecache, ending in a separator so callers
	 * can append a file name directly; the folders are created if missing and the result of mkdirs
	 * is not checked.
	 */
	public static String getDirectory(String filename) {
		String extStorageDirectory=Environment.getExternalStorageDirectory().toString();
		String myDirPath = extStorageDirectory + File.separator+ filename + File.separator + "imagecache"+File.separator;
		File f = new File(myDirPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		return myDirPath;
	}
	public static String getDirectoryToCache(String filename) {
		// Same layout under Environment.getDownloadCacheDirectory, used whenever external storage
		// is not mounted.
		String extStorageDirectory=Environment.getDownloadCacheDirectory().getPath();
		String myDirPath = extStorageDirectory + File.separator+ filename + File.separator + "imagecache"+File.separator;
		File f = new File(myDirPath);
		if (!f.exists()) {
			f.mkdirs();
		}
		return myDirPath;
	}
	
	 /* 判断SDCard是否存在[当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 * 
	 * @return
	 */
	public static  boolean isSDCardAvailable() {
	    // True only for MEDIA_MOUNTED, so storage mounted read-only counts as unavailable and the
	    // download-cache directory is used.
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	/**
	 * 加载本地图片
	 * 
	 * @param file
	 * @return
	 */
	public static Bitmap loadFileBack(File file,boolean isUseOption) {
		Bitmap bmp=null;
		if (isUseOption) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The sample size grows with the file's byte length, not its pixel size: a 100 KB file
			// falls under 300 KB and gets 8, decoding at about one eighth of each dimension, while
			// 1 MB or more gets 20. The ranges are half-open, so exactly 20 KB already takes 2.
			if (file.length()<20*1024) {
				opts.inSampleSize = 1;
			}else if (file.length()<50*1024) {
				opts.inSampleSize = 2;
			} else if(file.length()<300*1024){
				opts.inSampleSize = 8;
			}else if (file.length()<800*1024) {
				opts.inSampleSize = 12;
			}else if(file.length()<1024*1024){
				opts.inSampleSize = 16;
			}else {
				opts.inSampleSize = 20;
			}
			bmp= BitmapFactory.decodeFile(file.getPath(),opts);
		}else {
			// Without options the file decodes at full size.
			bmp= BitmapFactory.decodeFile(file.getPath());
		}
		
		return bmp;
	}
	
	
	/**
	 * 加载图片大图
	 * @param file
	 * @param isUseOption
	 * @return
	 */
	public static Bitmap loadFileBackBig(File file,boolean isUseOption) {
		Bitmap bmp=null;
		if (isUseOption) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			LogUtil.e("LoadImageUtils", (file.length()/1024)+"Kb");
			// Files under 1 MB decode in full; larger ones step through 4, 6 and 12 up to 20 at 6
			// MB and above, so a 2.5 MB file, being under 3072 KB, takes 6.
			if (file.length()<1024*1024) {
				opts.inSampleSize = 1;
			} else if (file.length()<2048*1024) {
				opts.inSampleSize = 4;
			}else if(file.length()<3072*1024){
				opts.inSampleSize = 6;
			}else if (file.length()<6*1024*1024) {
				opts.inSampleSize = 12;
			}else {
				opts.inSampleSize = 20;
			}
			bmp= BitmapFactory.decodeFile(file.getPath(),opts);
		}else {
			bmp= BitmapFactory.decodeFile(file.getPath());
		}
		return bmp;
	}
	
	
	
}
